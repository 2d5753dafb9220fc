/*
 * Describes a badge the user was awarded. Its Integer world_id and level_id can hold null, unlike
 * the int fields.
 */
package com.jallaro.fr.model;

public class GameBadge {
    public int badge_id;
    public String name;
    public String description;
    public String icon;
    public String criteria;
    public Integer world_id;        // nullable
    public String world_name;
    public Integer level_id;        // nullable
    public String level_name;
    public String awarded_at;
}
