/*
 * Describes a quiz level with its points per question, order and unlock state, and holds its
 * worlds split into two lists, each with its own unlock flag.
 */
package com.jallaro.fr.model;

import java.util.List;

public class GameLevel {
    public int level_id;
    public String name;
    public String description;
    public int points_per_question;
    public int sort_order;
    public boolean unlocked;
    public List<GameWorld> nouveau_worlds;
    public List<GameWorld> ancien_worlds;
    public boolean nouveau_unlocked;
    public boolean ancien_unlocked;
}
