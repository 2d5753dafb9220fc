/*
 * Reply with a success flag, a message and a url string.
 */
package com.jallaro.fr.network.dto;

public class UploadPhotoResponse {
    public boolean success;
    public String message;
    public String url;
}
