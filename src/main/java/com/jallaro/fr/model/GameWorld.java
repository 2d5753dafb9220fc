/*
 * Describes a quiz world within a level, with its question count, points per question and unlock
 * state, plus the current user's points, answer counts and completion flag.
 */
package com.jallaro.fr.model;

public class GameWorld {
    public int world_id;
    public int level_id;
    public String level_name;
    public String name;
    public String description;
    public String testament;
    public int points_per_question;
    public int question_count;
    public int sort_order;
    public boolean unlocked;
    public int user_points;
    public int user_correct;
    public int user_answered;
    public int user_completed;
}
