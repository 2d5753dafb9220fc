/*
 * Reply carrying a list of Message entries and a ChatPresence, besides the success flag and the
 * message text.
 */
package com.jallaro.fr.network.dto;

import com.jallaro.fr.model.ChatPresence;
import com.jallaro.fr.model.Message;

import java.util.List;

public class MessageListResponse {
    public boolean success;
    public String message;
    public List<Message> messages;
    public ChatPresence presence;
}
