/*
 * Reply with a success flag, a message and the resulting pinned state.
 */
package com.jallaro.fr.network.dto;

public class PinResponse {
    public boolean success;
    public String message;
    public boolean pinned;
}
