/*
 * Reply bundling GameStats with lists of GameBadge and GameScore entries, plus the usual success
 * flag and message.
 */
package com.jallaro.fr.network.dto;

import com.jallaro.fr.model.GameBadge;
import com.jallaro.fr.model.GameScore;
import com.jallaro.fr.model.GameStats;

import java.util.List;

public class GameAchievementsResponse {
    public boolean success;
    public String message;
    public GameStats stats;
    public List<GameBadge> badges;
    public List<GameScore> scores;
}
