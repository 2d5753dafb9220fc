/*
 * Reply with the resulting liked state and like_count, plus success flag and message.
 */
package com.jallaro.fr.network.dto;

public class LikeResponse {
    public boolean success;
    public String message;
    public boolean liked;
    public int like_count;
}
