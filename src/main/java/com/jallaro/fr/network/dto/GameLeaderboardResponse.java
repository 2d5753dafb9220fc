/*
 * Reply with a success flag, a message and the leaderboard as a list of GameLeaderboardPlayer
 * entries.
 */
package com.jallaro.fr.network.dto;

import com.jallaro.fr.model.GameLeaderboardPlayer;

import java.util.List;

public class GameLeaderboardResponse {
    public boolean success;
    public String message;
    public List<GameLeaderboardPlayer> players;
}
