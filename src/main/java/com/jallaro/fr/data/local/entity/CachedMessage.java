/*
 * Room row in cached_messages for one chat message, keyed by the message id. chat_id links it to
 * its chat without a declared foreign key, and is_edited and is_read are stored as ints.
 */
package com.jallaro.fr.data.local.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Room entity mirroring the {@code Message} model.
 */
@Entity(tableName = "cached_messages")
public class CachedMessage {

    @PrimaryKey
    public int id;

    public int chat_id;
    public int sender_id;
    public String sender_name;
    public String sender_profile_photo;
    public String message;
    public String message_type;
    public String file_url;
    public String created_at;
    public int is_edited;
    public int is_read;

    public long cached_at;
}
