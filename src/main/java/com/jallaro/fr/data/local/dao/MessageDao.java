/*
 * Room DAO for cached chat messages grouped by chat_id. It reads one conversation oldest first,
 * upserts single messages or batches, rewrites a message's text, and deletes by message id or by
 * whole chat.
 */
package com.jallaro.fr.data.local.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.jallaro.fr.data.local.entity.CachedMessage;

import java.util.List;

@Dao
public interface MessageDao {

    @Query("SELECT * FROM cached_messages WHERE chat_id = :chatId ORDER BY created_at ASC")
    List<CachedMessage> getByChatId(int chatId);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<CachedMessage> messages);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(CachedMessage message);

    /**
     * Only the message column changes; is_edited and cached_at keep their stored values, and an
     * unknown id updates nothing.
     */
    @Query("UPDATE cached_messages SET message = :newText WHERE id = :id")
    void updateMessageText(int id, String newText);

    @Query("DELETE FROM cached_messages WHERE id = :id")
    void deleteById(int id);

    @Query("DELETE FROM cached_messages WHERE chat_id = :chatId")
    void deleteByChatId(int chatId);
}
