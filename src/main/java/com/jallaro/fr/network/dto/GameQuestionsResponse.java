/*
 * Reply with a success flag, a message and a list of GameQuestion entries.
 */
package com.jallaro.fr.network.dto;

import com.jallaro.fr.model.GameQuestion;

import java.util.List;

public class GameQuestionsResponse {
    public boolean success;
    public String message;
    public List<GameQuestion> questions;
}
