/*
 * Describes a user as listed for chat, including location and block state. getDisplayName joins
 * the first and last names with a space, trims the result and returns "User" when both are null or
 * blank.
 */
package com.jallaro.fr.model;

public class ChatUser {

    public int id;
    public String firstname;
    public String lastname;
    public String phone;
    public String role;
    public String member_status;
    public String profile_photo;
    public int is_online;
    public Double latitude;
    public Double longitude;
    public boolean is_blocked;
    public String last_seen;

    public String getDisplayName() {
        String firstname = this.firstname != null ? this.firstname : "";
        String lastname = this.lastname != null ? this.lastname : "";
        String full = (firstname + " " + lastname).trim();
        return full.isEmpty() ? "User" : full;
    }
}
