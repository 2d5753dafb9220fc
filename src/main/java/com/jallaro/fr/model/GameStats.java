/*
 * Holds a user's quiz totals: points, completed worlds, answers, correct answers and badges.
 */
package com.jallaro.fr.model;

public class GameStats {
    public int total_points;
    public int worlds_completed;
    public int total_answered;
    public int total_correct;
    public int badges_earned;
}
