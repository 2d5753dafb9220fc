/*
 * Reads and writes the cached_messages table. Writes bind CachedMessage fields or call arguments
 * into reusable compiled statements and run each in its own transaction, and getByChatId maps each
 * result row back into a new CachedMessage. Each shared statement is acquired, bound, executed and
 * released in that order, with the release in finally so the statement is returned for the next
 * call.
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

import com.jallaro.fr.data.local.entity.CachedMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements MessageDao on top of Room's prepared-statement helpers. The SQL strings here must
 * stay in step with the queries on the interface.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MessageDao_Impl implements MessageDao {
  // The database every call runs against; its transaction methods wrap every write.
  private final RoomDatabase __db;

  // Compiled once and reused for each entity: insert and insertAll both bind through the same
  // INSERT OR REPLACE statement.
  private final EntityInsertionAdapter<CachedMessage> __insertionAdapterOfCachedMessage;

  // Each SharedSQLiteStatement hands out one compiled statement to one caller at a time and
  // compiles a spare when it is already in use, so every acquire must be paired with a release.
  private final SharedSQLiteStatement __preparedStmtOfUpdateMessageText;

  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByChatId;

  // Only the statement objects are built here; no SQL reaches the database until a statement is
  // first acquired.
  public MessageDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCachedMessage = new EntityInsertionAdapter<CachedMessage>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The column order sets the parameter indexes 1 to 12 that bind() uses.
        return "INSERT OR REPLACE INTO `cached_messages` (`id`,`chat_id`,`sender_id`,`sender_name`,`sender_profile_photo`,`message`,`message_type`,`file_url`,`created_at`,`is_edited`,`is_read`,`cached_at`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Strings are bound as NULL when null; the int and long fields are bound directly.
      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final CachedMessage entity) {
        // id is the primary key, so an incoming message whose id is already cached replaces that
        // whole row, including cached_at.
        statement.bindLong(1, entity.id);
        statement.bindLong(2, entity.chat_id);
        statement.bindLong(3, entity.sender_id);
        if (entity.sender_name == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.sender_name);
        }
        if (entity.sender_profile_photo == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.sender_profile_photo);
        }
        if (entity.message == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.message);
        }
        if (entity.message_type == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.message_type);
        }
        if (entity.file_url == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.file_url);
        }
        if (entity.created_at == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.created_at);
        }
        // is_edited and is_read are ints and are stored as whatever value the entity holds, not
        // forced to 0 or 1.
        statement.bindLong(10, entity.is_edited);
        statement.bindLong(11, entity.is_read);
        statement.bindLong(12, entity.cached_at);
      }
    };
    this.__preparedStmtOfUpdateMessageText = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Only the message text changes; is_edited and the other columns keep their stored values.
        final String _query = "UPDATE cached_messages SET message = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM cached_messages WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByChatId = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM cached_messages WHERE chat_id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<CachedMessage> messages) {
    // Throws if called from inside a coroutine-based Room transaction, where this blocking form is
    // not allowed.
    __db.assertNotSuspendingTransaction();
    // The whole list goes in one transaction: every row lands, or none do.
    __db.beginTransaction();
    try {
      // An empty list binds nothing and commits an empty transaction.
      __insertionAdapterOfCachedMessage.insert(messages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final CachedMessage message) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A single message gets its own transaction, so calling this in a loop commits once per row.
      __insertionAdapterOfCachedMessage.insert(message);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateMessageText(final int id, final String newText) {
    __db.assertNotSuspendingTransaction();
    // Parameters follow their order in the SQL: the text first, then the id.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMessageText.acquire();
    int _argIndex = 1;
    // A null text is stored as SQL NULL, which getByChatId reads back as a null message.
    if (newText == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, newText);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      // An id that is not cached matches no row and changes nothing, without raising an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The release comes after endTransaction and runs even if execution throws, so the statement
      // is free for the next caller.
      __preparedStmtOfUpdateMessageText.release(_stmt);
    }
  }

  @Override
  public void deleteById(final int id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public void deleteByChatId(final int chatId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByChatId.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, chatId);
    __db.beginTransaction();
    try {
      // Removes every cached message of that chat at once; a chat with no cached messages deletes
      // zero rows.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByChatId.release(_stmt);
    }
  }

  @Override
  public List<CachedMessage> getByChatId(final int chatId) {
    // created_at is text, so oldest-first holds only while every value shares one sortable format;
    // as strings, 9 sorts after 10.
    final String _sql = "SELECT * FROM cached_messages WHERE chat_id = ? ORDER BY created_at ASC";
    // The pooled query object is sized for one bound argument, the chat id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, chatId);
    __db.assertNotSuspendingTransaction();
    // false and null mean the cursor is used as returned, with no copy into memory and no
    // cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name once, so the order of SELECT * does not matter.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_id");
      final int _cursorIndexOfSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_id");
      final int _cursorIndexOfSenderName = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_name");
      final int _cursorIndexOfSenderProfilePhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_profile_photo");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "message_type");
      final int _cursorIndexOfFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "file_url");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfIsEdited = CursorUtil.getColumnIndexOrThrow(_cursor, "is_edited");
      final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "is_read");
      final int _cursorIndexOfCachedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "cached_at");
      // An unknown chat gives an empty list, never null.
      final List<CachedMessage> _result = new ArrayList<CachedMessage>(_cursor.getCount());
      // Each row becomes a fresh CachedMessage; nullable text columns are checked with isNull, so
      // a stored NULL stays null.
      while (_cursor.moveToNext()) {
        final CachedMessage _item;
        _item = new CachedMessage();
        // The int columns are read with getInt and are all NOT NULL in the schema.
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.chat_id = _cursor.getInt(_cursorIndexOfChatId);
        _item.sender_id = _cursor.getInt(_cursorIndexOfSenderId);
        if (_cursor.isNull(_cursorIndexOfSenderName)) {
          _item.sender_name = null;
        } else {
          _item.sender_name = _cursor.getString(_cursorIndexOfSenderName);
        }
        if (_cursor.isNull(_cursorIndexOfSenderProfilePhoto)) {
          _item.sender_profile_photo = null;
        } else {
          _item.sender_profile_photo = _cursor.getString(_cursorIndexOfSenderProfilePhoto);
        }
        if (_cursor.isNull(_cursorIndexOfMessage)) {
          _item.message = null;
        } else {
          _item.message = _cursor.getString(_cursorIndexOfMessage);
        }
        if (_cursor.isNull(_cursorIndexOfMessageType)) {
          _item.message_type = null;
        } else {
          _item.message_type = _cursor.getString(_cursorIndexOfMessageType);
        }
        if (_cursor.isNull(_cursorIndexOfFileUrl)) {
          _item.file_url = null;
        } else {
          _item.file_url = _cursor.getString(_cursorIndexOfFileUrl);
        }
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _item.created_at = null;
        } else {
          _item.created_at = _cursor.getString(_cursorIndexOfCreatedAt);
        }
        _item.is_edited = _cursor.getInt(_cursorIndexOfIsEdited);
        _item.is_read = _cursor.getInt(_cursorIndexOfIsRead);
        // cached_at is read as a long, matching bindLong on insert, so values beyond the int range
        // survive the round trip.
        _item.cached_at = _cursor.getLong(_cursorIndexOfCachedAt);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Releasing returns the query object to Room's pool, and it must not be used after this.
      _statement.release();
    }
  }

  // AppDatabase_Impl collects this list under MessageDao in its required-converters map.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // Every column is an int, a long or a String: no type converters.
    return Collections.emptyList();
  }
}
