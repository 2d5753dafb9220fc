/*
 * Holds one chat list entry and works out its title from whichever name fields fit the chat type.
 * getOtherDisplayName checks for a group first, then an admin_monitor chat, which it delegates to
 * getMonitorDisplayName, and otherwise uses the other participant's full name. Each path has a
 * fixed English fallback for when names are missing.
 */
package com.jallaro.fr.model;

public class ChatConversation {

    public int chat_id;
    public String type;              // private / group / admin_monitor
    public String name;              // group name
    public String icon_url;          // group icon
    public int read_only;
    public int is_default;
    public int can_delete_all;

    public int unread_count;

    // Last message info
    public String last_message;
    public String last_message_at;
    public int last_message_id;
    public int last_message_sender_id;

    // Private chat / user display info
    public int other_user_id;
    public String other_firstname;
    public String other_lastname;
    public String other_profile_photo;

    public int other_is_online;
    public String other_last_seen;

    // Monitor chat users
    public int monitor_user_a_id;
    public int monitor_user_b_id;

    public String monitor_user_a_firstname;
    public String monitor_user_a_lastname;
    public String monitor_user_a_profile_photo;

    public String monitor_user_b_firstname;
    public String monitor_user_b_lastname;
    public String monitor_user_b_profile_photo;

    public String created_at;

    /**
     * The type is compared ignoring case, so "Group" takes the group branch; a null or
     * unrecognised type falls through to private-chat naming. With a null first name and a set
     * last name, trim removes the joining space and only the last name is returned.
     */
    public String getOtherDisplayName() {
        if ("group".equalsIgnoreCase(type)) {
            return name != null && !name.trim().isEmpty() ? name : "Group";
        }

        if ("admin_monitor".equalsIgnoreCase(type)) {
            return getMonitorDisplayName();
        }

        String firstname = other_firstname != null ? other_firstname : "";
        String lastname = other_lastname != null ? other_lastname : "";
        String full = (firstname + " " + lastname).trim();
        return full.isEmpty() ? "User" : full;
    }

    /**
     * Each side falls back on its own: user A with names and user B with none gives "A's full name
     * & User B", and both empty gives "User A & User B".
     */
    public String getMonitorDisplayName() {
        String firstA = monitor_user_a_firstname != null ? monitor_user_a_firstname : "";
        String lastA = monitor_user_a_lastname != null ? monitor_user_a_lastname : "";
        String nameA = (firstA + " " + lastA).trim();

        String firstB = monitor_user_b_firstname != null ? monitor_user_b_firstname : "";
        String lastB = monitor_user_b_lastname != null ? monitor_user_b_lastname : "";
        String nameB = (firstB + " " + lastB).trim();

        if (nameA.isEmpty()) nameA = "User A";
        if (nameB.isEmpty()) nameB = "User B";

        return nameA + " & " + nameB;
    }
}
