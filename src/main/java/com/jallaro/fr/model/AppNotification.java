/*
 * Holds one notification record together with its actor's name fields. getActorName joins the
 * first and last names, treating null as empty, and returns "Utilisateur" when both are blank;
 * isRead counts only is_read == 1 as read.
 */
package com.jallaro.fr.model;

public class AppNotification {
    public int id;
    public int user_id;
    public String type;
    public String title;
    public String body;
    public int reference_id;
    public int is_read;
    public String created_at;
    public int actor_id;
    public String actor_firstname;
    public String actor_lastname;
    public String actor_photo;

    public String getActorName() {
        String f = actor_firstname != null ? actor_firstname : "";
        String l = actor_lastname != null ? actor_lastname : "";
        String full = (f + " " + l).trim();
        return full.isEmpty() ? "Utilisateur" : full;
    }

    public boolean isRead() {
        return is_read == 1;
    }
}
