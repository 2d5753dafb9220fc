package com.jallaro.fr.data.local.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.jallaro.fr.data.local.entity.CachedPost;

import java.util.List;

@Dao
public interface PostDao {

    /**
     * The cached first feed page, pinned posts first and then newest first, as the feed shows it.
     * created_at is a string, so the order holds only while every value uses one sortable format.
     */
    @Query("SELECT * FROM cached_posts ORDER BY pinned DESC, created_at DESC")
    List<CachedPost> getAll();

    /**
     * Only the rows the feed cache happens to hold for this user; user pages are never cached.
     */
    @Query("SELECT * FROM cached_posts WHERE user_id = :userId ORDER BY created_at DESC")
    List<CachedPost> getByUserId(int userId);

    @Query("DELETE FROM cached_posts")
    void deleteAll();

    /**
     * A row whose id matches an incoming post is replaced whole.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<CachedPost> posts);

    /**
     * An unknown id deletes nothing.
     */
    @Query("DELETE FROM cached_posts WHERE id = :postId")
    void deleteById(int postId);
}
