/*
 * Holds one quiz question within a world, with its verse reference, type, display order and list
 * of answer options.
 */
package com.jallaro.fr.model;

import java.util.List;

public class GameQuestion {
    public int question_id;
    public int world_id;
    public String world_name;
    public String question_text;
    public String verse_reference;
    public String question_type;
    public int sort_order;
    public List<GameAnswer> answers;
}
