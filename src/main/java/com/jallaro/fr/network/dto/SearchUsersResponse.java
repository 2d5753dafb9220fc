/*
 * Reply with a success flag, a message and the found users as ChatUser entries.
 */
package com.jallaro.fr.network.dto;

import com.jallaro.fr.model.ChatUser;

import java.util.List;

public class SearchUsersResponse {
    public boolean success;
    public String message;
    public List<ChatUser> users;
}
