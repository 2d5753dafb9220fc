/*
 * Holds one comment on a post with its author's name and photo; getAuthorName builds the trimmed
 * full name, or "User" when none is set.
 */
package com.jallaro.fr.model;

public class Comment {
    public int id;
    public int post_id;
    public int user_id;
    public String comment;
    public String created_at;
    public String firstname;
    public String lastname;
    public String profile_photo;

    public String getAuthorName() {
        String f = firstname != null ? firstname : "";
        String l = lastname != null ? lastname : "";
        String full = (f + " " + l).trim();
        return full.isEmpty() ? "User" : full;
    }
}
