/*
 * Records a user's progress in one world: correct and answered counts, points earned, completion
 * as 0 or 1, and the world and level names.
 */
package com.jallaro.fr.model;

public class GameScore {
    public int user_score_id;
    public int user_id;
    public int world_id;
    public int total_correct;
    public int total_answered;
    public int total_points;
    public int completed;             // 0 or 1
    public String world_name;
    public int level_id;
    public String level_name;
    public String testament;
}
