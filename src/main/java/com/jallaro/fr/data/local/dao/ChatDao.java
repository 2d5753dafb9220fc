/*
 * Room DAO for the chat-list cache: batch upsert, read up to 50 chats with the latest
 * last_message_at first, and wipe the table.
 */
package com.jallaro.fr.data.local.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.jallaro.fr.data.local.entity.CachedChat;

import java.util.List;

@Dao
public interface ChatDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<CachedChat> chats);

    @Query("SELECT * FROM cached_chats ORDER BY last_message_at DESC LIMIT 50")
    List<CachedChat> getAll();

    @Query("DELETE FROM cached_chats")
    void deleteAll();
}
