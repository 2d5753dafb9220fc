/*
 * Room row in cached_chats for one chat, keyed by chat_id, holding the other participant's names
 * and photo and a summary of the latest message as flat columns. It also stores the unread count
 * and a cached_at long.
 */
package com.jallaro.fr.data.local.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Room entity mirroring the {@code ChatConversation} model.
 */
@Entity(tableName = "cached_chats")
public class CachedChat {

    @PrimaryKey
    public int chat_id;

    public String type;
    public String name;
    public int other_user_id;
    public String other_firstname;
    public String other_lastname;
    public String other_profile_photo;
    public String last_message;
    public String last_message_at;
    public int last_message_id;
    public int last_message_sender_id;
    public int unread_count;
    public String created_at;

    public long cached_at;
}
