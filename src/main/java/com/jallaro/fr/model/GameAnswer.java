/*
 * Holds one answer option of a quiz question, and is_correct marks whether it is right.
 */
package com.jallaro.fr.model;

public class GameAnswer {
    public int answer_id;
    public int question_id;
    public String answer_text;
    public int is_correct;        // 0 or 1
    public String question_text;
}
