/*
 * Reply listing group members as ChatUser entries, with integer can_manage and is_default values
 * alongside success and message.
 */
package com.jallaro.fr.network.dto;

import com.jallaro.fr.model.ChatUser;

import java.util.List;

public class GroupMembersResponse {
    public boolean success;
    public String message;
    public List<ChatUser> members;
    public int can_manage;
    public int is_default;
}
