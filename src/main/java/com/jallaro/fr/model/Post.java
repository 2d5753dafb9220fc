/*
 * Holds one feed post with author details, pin state, like and comment counts, and whether the
 * current user liked it. getAuthorName joins the first and last names, trims the result and falls
 * back to "User".
 */
package com.jallaro.fr.model;

public class Post {
    public int id;
    public int user_id;
    public String content;
    public String media_url;
    public String created_at;
    public String updated_at;

    public String firstname;
    public String lastname;
    public String profile_photo;
    public String role;
    public boolean pinned;

    public int like_count;
    public int comment_count;

    public boolean user_liked;

    public String getAuthorName() {
        String f = firstname != null ? firstname : "";
        String l = lastname != null ? lastname : "";
        String full = (f + " " + l).trim();
        return full.isEmpty() ? "User" : full;
    }
}
