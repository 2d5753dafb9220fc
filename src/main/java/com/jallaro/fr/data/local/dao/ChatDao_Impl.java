/*
 * Concrete ChatDao on Room's runtime, turning each DAO call into SQL against cached_chats on the
 * shared RoomDatabase. Writes go through a reusable insert adapter or a pooled delete statement
 * inside a transaction. The read runs one query, resolves each column index by name once, and
 * builds a CachedChat row by row. The bind order in the insert and the column names read back must
 * match the cached_chats table, or inserts misplace values and reads throw.
 */
package com.jallaro.fr.data.local.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.jallaro.fr.data.local.entity.CachedChat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ChatDao_Impl implements ChatDao {
  // A single database handle serves the transactions and queries of every method.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CachedChat> __insertionAdapterOfCachedChat;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ChatDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // With INSERT OR REPLACE, a row that collides on a key or unique column replaces the stored
    // one instead of failing, so saving the chat list again overwrites the existing entries.
    this.__insertionAdapterOfCachedChat = new EntityInsertionAdapter<CachedChat>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "INSERT OR REPLACE INTO `cached_chats` (`chat_id`,`type`,`name`,`created_at`,`other_user_id`,`other_firstname`,`other_lastname`,`other_profile_photo`,`last_message_id`,`last_message`,`last_message_sender_id`,`last_message_at`,`unread_count`,`cached_at`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Placeholders are 1-based and follow the column list in createQuery, from chat_id at 1 to
      // cached_at at 14. Each String field gets an explicit bindNull when it is null, while
      // numeric fields go through bindLong with no null check.
      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final CachedChat entity) {
        statement.bindLong(1, entity.chat_id);
        if (entity.type == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.type);
        }
        if (entity.name == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.name);
        }
        if (entity.created_at == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.created_at);
        }
        statement.bindLong(5, entity.other_user_id);
        if (entity.other_firstname == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.other_firstname);
        }
        if (entity.other_lastname == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.other_lastname);
        }
        if (entity.other_profile_photo == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.other_profile_photo);
        }
        statement.bindLong(9, entity.last_message_id);
        if (entity.last_message == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.last_message);
        }
        statement.bindLong(11, entity.last_message_sender_id);
        if (entity.last_message_at == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.last_message_at);
        }
        statement.bindLong(13, entity.unread_count);
        // cached_at is bound as a long, matching the millisecond stamp CacheMapper sets.
        statement.bindLong(14, entity.cached_at);
      }
    };
    // Compiled once and reused; acquire hands out the cached statement when it is free, and
    // release returns it.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM cached_chats";
        return _query;
      }
    };
  }

  // The whole list is written in one transaction, so either every chat is saved or, if a bind or
  // insert throws, none are: endTransaction in finally rolls back when setTransactionSuccessful
  // was not reached.
  @Override
  public void insertAll(final List<CachedChat> chats) {
    // Throws if the calling thread is inside a Room suspending transaction, which this blocking
    // method does not join.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCachedChat.insert(chats);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in finally after endTransaction, so the
    // statement goes back even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<CachedChat> getAll() {
    // last_message_at is a text column, so ordering is by string comparison, and under DESC SQLite
    // puts NULLs last. With 60 cached rows, the 10 that sort lowest stay in the table but are
    // never returned until deleteAll clears them.
    final String _sql = "SELECT * FROM cached_chats ORDER BY last_message_at DESC LIMIT 50";
    // Zero bind arguments because the SQL has no placeholders; the pooled query object is released
    // in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The cursor is closed in finally, even if mapping a row throws partway through.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each index is looked up once before the loop; a column missing from the result throws
      // instead of reading the wrong data.
      final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfOtherUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "other_user_id");
      final int _cursorIndexOfOtherFirstname = CursorUtil.getColumnIndexOrThrow(_cursor, "other_firstname");
      final int _cursorIndexOfOtherLastname = CursorUtil.getColumnIndexOrThrow(_cursor, "other_lastname");
      final int _cursorIndexOfOtherProfilePhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "other_profile_photo");
      final int _cursorIndexOfLastMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "last_message_id");
      final int _cursorIndexOfLastMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "last_message");
      final int _cursorIndexOfLastMessageSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "last_message_sender_id");
      final int _cursorIndexOfLastMessageAt = CursorUtil.getColumnIndexOrThrow(_cursor, "last_message_at");
      final int _cursorIndexOfUnreadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unread_count");
      final int _cursorIndexOfCachedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "cached_at");
      // Sized from getCount, so an empty table yields an empty list, never null.
      final List<CachedChat> _result = new ArrayList<CachedChat>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final CachedChat _item;
        _item = new CachedChat();
        _item.chat_id = _cursor.getInt(_cursorIndexOfChatId);
        // Each String column is checked with isNull first, so a SQL NULL becomes a Java null
        // field.
        if (_cursor.isNull(_cursorIndexOfType)) {
          _item.type = null;
        } else {
          _item.type = _cursor.getString(_cursorIndexOfType);
        }
        if (_cursor.isNull(_cursorIndexOfName)) {
          _item.name = null;
        } else {
          _item.name = _cursor.getString(_cursorIndexOfName);
        }
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _item.created_at = null;
        } else {
          _item.created_at = _cursor.getString(_cursorIndexOfCreatedAt);
        }
        _item.other_user_id = _cursor.getInt(_cursorIndexOfOtherUserId);
        if (_cursor.isNull(_cursorIndexOfOtherFirstname)) {
          _item.other_firstname = null;
        } else {
          _item.other_firstname = _cursor.getString(_cursorIndexOfOtherFirstname);
        }
        if (_cursor.isNull(_cursorIndexOfOtherLastname)) {
          _item.other_lastname = null;
        } else {
          _item.other_lastname = _cursor.getString(_cursorIndexOfOtherLastname);
        }
        if (_cursor.isNull(_cursorIndexOfOtherProfilePhoto)) {
          _item.other_profile_photo = null;
        } else {
          _item.other_profile_photo = _cursor.getString(_cursorIndexOfOtherProfilePhoto);
        }
        _item.last_message_id = _cursor.getInt(_cursorIndexOfLastMessageId);
        if (_cursor.isNull(_cursorIndexOfLastMessage)) {
          _item.last_message = null;
        } else {
          _item.last_message = _cursor.getString(_cursorIndexOfLastMessage);
        }
        _item.last_message_sender_id = _cursor.getInt(_cursorIndexOfLastMessageSenderId);
        if (_cursor.isNull(_cursorIndexOfLastMessageAt)) {
          _item.last_message_at = null;
        } else {
          _item.last_message_at = _cursor.getString(_cursorIndexOfLastMessageAt);
        }
        _item.unread_count = _cursor.getInt(_cursorIndexOfUnreadCount);
        // cached_at is the one column read with getLong; the other numeric columns use getInt.
        _item.cached_at = _cursor.getLong(_cursorIndexOfCachedAt);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // An empty list signals that no CachedChat column needs a type converter.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
