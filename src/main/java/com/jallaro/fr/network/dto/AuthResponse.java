/*
 * Reply with a success flag, a message, a token string and a User.
 */
package com.jallaro.fr.network.dto;

import com.jallaro.fr.model.User;

public class AuthResponse {
    public boolean success;
    public String message;
    public String token;
    public User user;
}
