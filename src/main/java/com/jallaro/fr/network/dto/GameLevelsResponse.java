/*
 * Reply with a success flag, a message and a list of GameLevel entries.
 */
package com.jallaro.fr.network.dto;

import com.jallaro.fr.model.GameLevel;

import java.util.List;

public class GameLevelsResponse {
    public boolean success;
    public String message;
    public List<GameLevel> levels;
}
