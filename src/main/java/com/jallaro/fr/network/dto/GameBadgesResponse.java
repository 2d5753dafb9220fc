/*
 * Reply with a success flag, a message and a list of GameBadge entries.
 */
package com.jallaro.fr.network.dto;

import com.jallaro.fr.model.GameBadge;

import java.util.List;

public class GameBadgesResponse {
    public boolean success;
    public String message;
    public List<GameBadge> badges;
}
