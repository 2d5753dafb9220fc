/*
 * Paged reply of ChatUser entries with page, limit, total and has_more fields, plus success flag
 * and message.
 */
package com.jallaro.fr.network.dto;

import com.jallaro.fr.model.ChatUser;

import java.util.List;

public class MembersResponse {
    public boolean success;
    public String message;
    public List<ChatUser> users;
    public int page;
    public int limit;
    public int total;
    public boolean has_more;
}
