/*
 * Reply holding a success flag, a message and a list of Comment objects.
 */
package com.jallaro.fr.network.dto;

import com.jallaro.fr.model.Comment;

import java.util.List;

public class CommentListResponse {
    public boolean success;
    public String message;
    public List<Comment> comments;
}
