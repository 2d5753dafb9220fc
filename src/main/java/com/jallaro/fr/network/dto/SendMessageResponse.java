/*
 * Reply with a message_id, message_type, file_url and a ChatPresence, plus success flag and
 * message text.
 */
package com.jallaro.fr.network.dto;

import com.jallaro.fr.model.ChatPresence;

public class SendMessageResponse {
    public boolean success;
    public String message;
    public int message_id;
    public String message_type;
    public String file_url;
    public ChatPresence presence;
}
