/*
 * Carries one user's online state, last-seen time, typing flag and typing update time.
 */
package com.jallaro.fr.model;

public class ChatPresence {
    public int user_id;
    public int is_online;
    public String last_seen;
    public int is_typing;
    public String typing_updated_at;
}
