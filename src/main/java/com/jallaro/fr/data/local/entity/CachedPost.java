/*
 * Room row in cached_posts for one post, keyed by the post id. The author's names, photo and role
 * are copied in as columns, beside the like and comment counts and the viewer's like flag.
 */
package com.jallaro.fr.data.local.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Room entity mirroring the {@code Post} model.
 */
@Entity(tableName = "cached_posts")
public class CachedPost {

    @PrimaryKey
    public int id;

    public int user_id;
    public String firstname;
    public String lastname;
    public String profile_photo;
    public String role;
    public String content;
    public boolean pinned;
    public int like_count;
    public int comment_count;
    public boolean user_liked;

    public String created_at;
    public String updated_at;

    public long cached_at;
}
