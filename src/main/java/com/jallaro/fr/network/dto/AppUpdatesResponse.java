/*
 * Reply holding a success flag, a message and a list of AppUpdateItem entries.
 */
package com.jallaro.fr.network.dto;

import com.jallaro.fr.model.AppUpdateItem;

import java.util.List;

public class AppUpdatesResponse {
    public boolean success;
    public String message;
    public List<AppUpdateItem> updates;
}
