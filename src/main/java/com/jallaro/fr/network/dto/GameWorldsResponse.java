/*
 * Reply with a success flag, a message and a list of GameWorld entries.
 */
package com.jallaro.fr.network.dto;

import com.jallaro.fr.model.GameWorld;

import java.util.List;

public class GameWorldsResponse {
    public boolean success;
    public String message;
    public List<GameWorld> worlds;
}
