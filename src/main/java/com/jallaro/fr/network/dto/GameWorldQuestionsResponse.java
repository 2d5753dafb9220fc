/*
 * Reply for one GameWorld with its questions, an integer points_per_question and progress as an
 * untyped string-keyed map, besides success and message.
 */
package com.jallaro.fr.network.dto;

import com.jallaro.fr.model.GameQuestion;
import com.jallaro.fr.model.GameWorld;

import java.util.List;
import java.util.Map;

public class GameWorldQuestionsResponse {
    public boolean success;
    public String message;
    public int points_per_question;
    public GameWorld world;
    public List<GameQuestion> questions;
    public Map<String, Object> progress;
}
