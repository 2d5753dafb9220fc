/*
 * Reply with a success flag, a message and a User.
 */
package com.jallaro.fr.network.dto;

import com.jallaro.fr.model.User;

public class UpdateProfileResponse {
    public boolean success;
    public String message;
    public User user;
}
