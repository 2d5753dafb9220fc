/*
 * Reply with a success flag, a message and an integer chat_id.
 */
package com.jallaro.fr.network.dto;

public class CreateChatResponse {
    public boolean success;
    public String message;
    public int chat_id;
}
