/*
 * Reply with a success flag, a message and a single HomeVideo.
 */
package com.jallaro.fr.network.dto;

import com.jallaro.fr.model.HomeVideo;

public class HomeVideoResponse {
    public boolean success;
    public String message;
    public HomeVideo video;
}
