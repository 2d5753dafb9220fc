/*
 * Reply with a success flag, a message and a list of GameAnswer entries.
 */
package com.jallaro.fr.network.dto;

import com.jallaro.fr.model.GameAnswer;

import java.util.List;

public class GameAnswersResponse {
    public boolean success;
    public String message;
    public List<GameAnswer> answers;
}
