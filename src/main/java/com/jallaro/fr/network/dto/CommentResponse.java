/*
 * Reply with one Comment and an integer comment_count, plus success flag and message.
 */
package com.jallaro.fr.network.dto;

import com.jallaro.fr.model.Comment;

public class CommentResponse {
    public boolean success;
    public String message;
    public Comment comment;
    public int comment_count;
}
