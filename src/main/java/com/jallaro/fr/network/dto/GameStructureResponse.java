/*
 * Same shape as GameLevelsResponse: a success flag, a message and a GameLevel list.
 */
package com.jallaro.fr.network.dto;

import com.jallaro.fr.model.GameLevel;

import java.util.List;

public class GameStructureResponse {
    public boolean success;
    public String message;
    public List<GameLevel> levels;
}
