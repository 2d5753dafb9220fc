/*
 * Success flag and message, plus a ChatPresence; ForgotPasswordActivity reads only the first two.
 */
package com.jallaro.fr.network.dto;

import com.jallaro.fr.model.ChatPresence;

public class GenericResponse {
    public boolean success;
    public String message;
    public ChatPresence presence;
}
