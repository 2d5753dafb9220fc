/*
 * Reply with a success flag, a message and a single Post object.
 */
package com.jallaro.fr.network.dto;

import com.jallaro.fr.model.Post;

public class CreatePostResponse {
    public boolean success;
    public String message;
    public Post post;
}
