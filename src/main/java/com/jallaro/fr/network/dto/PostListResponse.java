/*
 * Paged reply of Post entries with page, total and has_more fields, plus success flag and message.
 */
package com.jallaro.fr.network.dto;

import com.jallaro.fr.model.Post;

import java.util.List;

public class PostListResponse {
    public boolean success;
    public String message;
    public int page;
    public int total;
    public boolean has_more;
    public List<Post> posts;
}
