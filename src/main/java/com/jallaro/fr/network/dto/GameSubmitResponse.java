/*
 * Reply reporting whether an answer was correct, the points earned, running totals of points and
 * answers, world-completion and unlock flags, and a GameBadge in badge_awarded.
 */
package com.jallaro.fr.network.dto;

import com.jallaro.fr.model.GameBadge;

public class GameSubmitResponse {
    public boolean success;
    public String message;
    public boolean is_correct;
    public int points_earned;
    public int total_points;
    public int total_correct;
    public int total_answered;
    public int total_questions;
    public boolean world_completed;
    public boolean next_world_unlocked;
    public GameBadge badge_awarded;
}
