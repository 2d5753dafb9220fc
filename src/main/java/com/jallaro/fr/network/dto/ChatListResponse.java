/*
 * Reply carrying a success flag, a message and a list of ChatConversation entries.
 */
package com.jallaro.fr.network.dto;

import com.jallaro.fr.model.ChatConversation;

import java.util.List;

public class ChatListResponse {
    public boolean success;
    public String message;
    public List<ChatConversation> chats;
}
