/*
 * Reply with one Post together with its list of Comment entries, plus success flag and message.
 */
package com.jallaro.fr.network.dto;

import com.jallaro.fr.model.Comment;
import com.jallaro.fr.model.Post;

import java.util.List;

public class PostDetailResponse {
    public boolean success;
    public String message;
    public Post post;
    public List<Comment> comments;
}
