/*
 * Holds one leaderboard row: the player's rank, identity, total points, badge count and last
 * scoring time.
 */
package com.jallaro.fr.model;

public class GameLeaderboardPlayer {
    public int rank;
    public int user_id;
    public String firstname;
    public String lastname;
    public String profile_photo;
    public int total_points;
    public int badges_earned;
    public String last_points_at;
}
