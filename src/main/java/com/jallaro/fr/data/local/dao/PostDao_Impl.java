/*
 * Reads and writes the cached_posts table. insertAll binds each CachedPost into one reusable
 * INSERT OR REPLACE, the two deletes run shared compiled statements inside transactions, and both
 * reads hand a bound query to __query, which turns every row into a new CachedPost. getAll returns
 * the whole table with pinned rows first, getByUserId returns only one user's rows, and both order
 * rows newest first by created_at text.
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

import com.jallaro.fr.data.local.entity.CachedPost;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements PostDao on top of Room's prepared-statement helpers. The SQL strings here must stay
 * in step with the queries on the interface.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PostDao_Impl implements PostDao {
  // All calls run against this database, and each write is wrapped in its transactions.
  private final RoomDatabase __db;

  // A single compiled insert, bound again for each post in a list.
  private final EntityInsertionAdapter<CachedPost> __insertionAdapterOfCachedPost;

  // Shared statements are acquired and released around each call; a second concurrent caller gets
  // its own compiled copy.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  // Only statement objects are built here; their SQL is compiled when a statement is first
  // acquired.
  public PostDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCachedPost = new EntityInsertionAdapter<CachedPost>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The column order sets the parameter indexes 1 to 14 that bind() uses.
        return "INSERT OR REPLACE INTO `cached_posts` (`id`,`user_id`,`firstname`,`lastname`,`profile_photo`,`role`,`content`,`pinned`,`like_count`,`comment_count`,`user_liked`,`created_at`,`updated_at`,`cached_at`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Strings are bound as NULL when null; booleans are stored as 1 or 0.
      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final CachedPost entity) {
        // id is the primary key, so a post already cached under the same id is replaced whole,
        // counts and flags included.
        statement.bindLong(1, entity.id);
        statement.bindLong(2, entity.user_id);
        if (entity.firstname == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.firstname);
        }
        if (entity.lastname == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.lastname);
        }
        if (entity.profile_photo == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.profile_photo);
        }
        if (entity.role == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.role);
        }
        if (entity.content == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.content);
        }
        statement.bindLong(8, entity.pinned ? 1 : 0);
        // like_count and comment_count are copied as they stand, so the cache keeps the counts
        // from the moment the row was written.
        statement.bindLong(9, entity.like_count);
        statement.bindLong(10, entity.comment_count);
        statement.bindLong(11, entity.user_liked ? 1 : 0);
        if (entity.created_at == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.created_at);
        }
        if (entity.updated_at == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.updated_at);
        }
        // cached_at is bound as a long and is the only column read back as one.
        statement.bindLong(14, entity.cached_at);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // No WHERE clause: every cached post, of every user, is removed.
        final String _query = "DELETE FROM cached_posts";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM cached_posts WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<CachedPost> posts) {
    __db.assertNotSuspendingTransaction();
    // The whole list goes in one transaction: every row lands, or none do.
    __db.beginTransaction();
    try {
      // Stored rows that are missing from the list stay, so replacing a whole set of posts takes
      // deleteAll before this.
      __insertionAdapterOfCachedPost.insert(posts);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // This statement takes no argument, so it is executed straight after acquire.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // On an empty table this deletes zero rows and still commits.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void deleteById(final int postId) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is bound again on every call, so no earlier id is left behind.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, postId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The release runs in finally, after endTransaction, so a throwing delete still frees the
      // statement.
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public List<CachedPost> getAll() {
    // pinned DESC puts rows stored as 1 before rows stored as 0. Inside each group, created_at
    // DESC sorts the text, so an older pinned post still comes above a newer unpinned one.
    final String _sql = "SELECT * FROM cached_posts ORDER BY pinned DESC, created_at DESC";
    // The query has no placeholders, so it is acquired with zero arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __query(_statement);
  }

  @Override
  public List<CachedPost> getByUserId(final int userId) {
    final String _sql = "SELECT * FROM cached_posts WHERE user_id = ? ORDER BY created_at DESC";
    // One argument, the user id, bound at index 1 below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    // __query both runs the statement and releases it, so neither read keeps the query object.
    return __query(_statement);
  }

  // Both reads select every column, so they share this mapping. The query object is released and
  // the cursor closed even if mapping a row throws.
  private List<CachedPost> __query(final RoomSQLiteQuery _statement) {
    // Throws if reached inside a coroutine-based Room transaction.
    __db.assertNotSuspendingTransaction();
    // The cursor is used as returned, with no in-memory copy and no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name once, so the order of SELECT * does not matter.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfFirstname = CursorUtil.getColumnIndexOrThrow(_cursor, "firstname");
      final int _cursorIndexOfLastname = CursorUtil.getColumnIndexOrThrow(_cursor, "lastname");
      final int _cursorIndexOfProfilePhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_photo");
      final int _cursorIndexOfRole = CursorUtil.getColumnIndexOrThrow(_cursor, "role");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfPinned = CursorUtil.getColumnIndexOrThrow(_cursor, "pinned");
      final int _cursorIndexOfLikeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "like_count");
      final int _cursorIndexOfCommentCount = CursorUtil.getColumnIndexOrThrow(_cursor, "comment_count");
      final int _cursorIndexOfUserLiked = CursorUtil.getColumnIndexOrThrow(_cursor, "user_liked");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
      final int _cursorIndexOfCachedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "cached_at");
      // An empty table gives an empty list, never null.
      final List<CachedPost> _result = new ArrayList<CachedPost>(_cursor.getCount());
      // Each row becomes a new CachedPost; text columns are read through isNull, so a stored NULL
      // stays null.
      while (_cursor.moveToNext()) {
        final CachedPost _item;
        _item = new CachedPost();
        // id and user_id are read with getInt, matching their NOT NULL INTEGER columns.
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.user_id = _cursor.getInt(_cursorIndexOfUserId);
        if (_cursor.isNull(_cursorIndexOfFirstname)) {
          _item.firstname = null;
        } else {
          _item.firstname = _cursor.getString(_cursorIndexOfFirstname);
        }
        if (_cursor.isNull(_cursorIndexOfLastname)) {
          _item.lastname = null;
        } else {
          _item.lastname = _cursor.getString(_cursorIndexOfLastname);
        }
        if (_cursor.isNull(_cursorIndexOfProfilePhoto)) {
          _item.profile_photo = null;
        } else {
          _item.profile_photo = _cursor.getString(_cursorIndexOfProfilePhoto);
        }
        if (_cursor.isNull(_cursorIndexOfRole)) {
          _item.role = null;
        } else {
          _item.role = _cursor.getString(_cursorIndexOfRole);
        }
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _item.content = null;
        } else {
          _item.content = _cursor.getString(_cursorIndexOfContent);
        }
        // Any nonzero value reads as true.
        _item.pinned = _cursor.getInt(_cursorIndexOfPinned) != 0;
        _item.like_count = _cursor.getInt(_cursorIndexOfLikeCount);
        _item.comment_count = _cursor.getInt(_cursorIndexOfCommentCount);
        // user_liked round-trips through the 1 or 0 that bind() writes, so it reads back as it was
        // stored.
        _item.user_liked = _cursor.getInt(_cursorIndexOfUserLiked) != 0;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _item.created_at = null;
        } else {
          _item.created_at = _cursor.getString(_cursorIndexOfCreatedAt);
        }
        if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
          _item.updated_at = null;
        } else {
          _item.updated_at = _cursor.getString(_cursorIndexOfUpdatedAt);
        }
        // Read back as a long, the same width that bind() wrote.
        _item.cached_at = _cursor.getLong(_cursorIndexOfCachedAt);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // The release hands the query object back to Room's pool after the cursor is closed.
      _statement.release();
    }
  }

  // AppDatabase_Impl lists this under PostDao in its required-converters map.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // Every column is an int, a long, a boolean or a String: no type converters.
    return Collections.emptyList();
  }
}
