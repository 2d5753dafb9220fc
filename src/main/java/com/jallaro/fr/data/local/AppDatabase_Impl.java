/*
 * Builds the Room database for four cache tables from one SCHEMA table. Its rows drive the CREATE,
 * DROP and DELETE statements and the table shapes checked on open, so a column change is made
 * there, in the entity and in the hash. Room calls createOpenHelper, and its RoomOpenHelper
 * callbacks create the tables on first open, compare them on later opens and drop them when Room
 * rebuilds the database. Each DAO accessor builds its implementation lazily and then returns that
 * same instance.
 */
package com.jallaro.fr.data.local;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.jallaro.fr.data.local.dao.ChatDao;
import com.jallaro.fr.data.local.dao.ChatDao_Impl;
import com.jallaro.fr.data.local.dao.MessageDao;
import com.jallaro.fr.data.local.dao.MessageDao_Impl;
import com.jallaro.fr.data.local.dao.PostDao;
import com.jallaro.fr.data.local.dao.PostDao_Impl;
import com.jallaro.fr.data.local.dao.ProfileDao;
import com.jallaro.fr.data.local.dao.ProfileDao_Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements AppDatabase for Room.databaseBuilder, which finds this class by its name. The schema
 * below must stay in step with the entity classes: one row per table, the table name first, then
 * each field in declaration order with the column type Room gives it (int, long and boolean are
 * INTEGER NOT NULL, String TEXT, Double REAL, Boolean INTEGER). The first column is the primary key.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {

  // Stored in room_master_table; Room refuses to open a database whose hash differs at the same
  // version, so a schema change must raise the version (the cache is then dropped) and this hash.
  private static final String IDENTITY_HASH = "7d2c9a41e0b35f86c1d4a9e27b60f318";

  // Each column entry is the name, one space, then the SQL type and an optional NOT NULL.
  // createAllTables and onValidateSchema both split an entry at its first space, so a column name
  // must not contain spaces and every entry needs one.
  private static final String[][] SCHEMA = {
    {"cached_chats", "chat_id INTEGER NOT NULL", "type TEXT", "name TEXT",
        "other_user_id INTEGER NOT NULL", "other_firstname TEXT", "other_lastname TEXT",
        "other_profile_photo TEXT", "last_message TEXT", "last_message_at TEXT",
        "last_message_id INTEGER NOT NULL", "last_message_sender_id INTEGER NOT NULL",
        "unread_count INTEGER NOT NULL", "created_at TEXT", "cached_at INTEGER NOT NULL"},
    {"cached_messages", "id INTEGER NOT NULL", "chat_id INTEGER NOT NULL",
        "sender_id INTEGER NOT NULL", "sender_name TEXT", "sender_profile_photo TEXT",
        "message TEXT", "message_type TEXT", "file_url TEXT", "created_at TEXT",
        "is_edited INTEGER NOT NULL", "is_read INTEGER NOT NULL", "cached_at INTEGER NOT NULL"},
    {"cached_posts", "id INTEGER NOT NULL", "user_id INTEGER NOT NULL", "firstname TEXT",
        "lastname TEXT", "profile_photo TEXT", "role TEXT", "content TEXT",
        "pinned INTEGER NOT NULL", "like_count INTEGER NOT NULL",
        "comment_count INTEGER NOT NULL", "user_liked INTEGER NOT NULL", "created_at TEXT",
        "updated_at TEXT", "cached_at INTEGER NOT NULL"},
    {"cached_profile", "id INTEGER NOT NULL", "firstname TEXT", "lastname TEXT", "email TEXT",
        "profile_photo TEXT", "cover_photo TEXT", "role TEXT", "baptism_date TEXT",
        "birth_date TEXT", "birth_place TEXT", "church TEXT", "created_at TEXT",
        "updated_at TEXT", "phone TEXT", "gender TEXT", "country TEXT", "city TEXT", "bio TEXT",
        "latitude REAL", "longitude REAL", "spiritual_journey TEXT", "conversion_date TEXT",
        "baptism INTEGER", "show_email INTEGER NOT NULL", "show_phone INTEGER NOT NULL",
        "show_gender INTEGER NOT NULL", "show_country INTEGER NOT NULL",
        "show_city INTEGER NOT NULL", "show_birth_date INTEGER NOT NULL",
        "show_birth_place INTEGER NOT NULL", "show_spiritual_journey INTEGER NOT NULL",
        "show_baptism INTEGER NOT NULL", "show_conversion_date INTEGER NOT NULL",
        "show_church INTEGER NOT NULL", "show_profile_photo INTEGER NOT NULL",
        "cached_at INTEGER NOT NULL"},
  };

  // Each DAO is built on first use; volatile lets the double-checked lock publish it safely.
  private volatile ChatDao _chatDao;

  private volatile MessageDao _messageDao;

  private volatile PostDao _postDao;

  private volatile ProfileDao _profileDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // Delegate(1) declares schema version 1. The IDENTITY_HASH written in createAllTables is the
    // same value handed to RoomOpenHelper for the comparison on open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // "CREATE TABLE IF NOT EXISTS `t` (`a` INTEGER NOT NULL, `b` TEXT, PRIMARY KEY(`a`))"
        for (String[] _table : SCHEMA) {
          final StringBuilder _sql = new StringBuilder("CREATE TABLE IF NOT EXISTS `")
              .append(_table[0]).append("` (");
          for (int i = 1; i < _table.length; i++) {
            // For "type TEXT" the space is at index 4, so the name becomes `type` and the rest, "
            // TEXT" with its leading space, follows unchanged.
            final int _space = _table[i].indexOf(' ');
            _sql.append('`').append(_table[i], 0, _space).append('`')
                .append(_table[i].substring(_space)).append(", ");
          }
          // Every column is followed by ", ", so this clause closes the list. It names the first
          // column as the key, for example PRIMARY KEY(`chat_id`) for cached_chats.
          _sql.append("PRIMARY KEY(`").append(_table[1], 0, _table[1].indexOf(' ')).append("`))");
          db.execSQL(_sql.toString());
        }
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // RoomOpenHelper later reads this row to check the identity hash; OR REPLACE keeps it to a
        // single row even if the statement runs again.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        for (String[] _table : SCHEMA) {
          // Only the four SCHEMA tables are dropped; room_master_table stays and is rewritten when
          // createAllTables runs next.
          db.execSQL("DROP TABLE IF EXISTS `" + _table[0] + "`");
        }
        // Registered callbacks are told only after the tables are gone.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        // Runs only when the database file is first created, after createAllTables.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // mDatabase is set before the invalidation tracker starts and before callbacks run, so
        // both can already use the open database.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        // Room removes its full-text sync triggers before migrating; no table here is full-text,
        // so there are none to drop.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      // Compares each table found on disk with the schema above; Room throws with this message
      // when they differ.
      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        for (String[] _table : SCHEMA) {
          final HashMap<String, TableInfo.Column> _columns = new HashMap<String, TableInfo.Column>(_table.length - 1);
          for (int i = 1; i < _table.length; i++) {
            // Splitting at most twice keeps NOT NULL whole: "chat_id INTEGER NOT NULL" gives three
            // parts and so a not-null column, while "name TEXT" gives two parts and a nullable
            // one.
            final String[] _parts = _table[i].split(" ", 3);
            // Position 1 marks the first column as the whole primary key, every other column gets
            // 0, and no column has a default value.
            _columns.put(_parts[0], new TableInfo.Column(_parts[0], _parts[1], _parts.length > 2,
                i == 1 ? 1 : 0, null, TableInfo.CREATED_FROM_ENTITY));
          }
          // The expected table carries no foreign keys and no indexes.
          final TableInfo _info = new TableInfo(_table[0], _columns,
              new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
          final TableInfo _existing = TableInfo.read(db, _table[0]);
          // The first table that differs ends the check, and its message shows both the expected
          // and the found shape.
          if (!_info.equals(_existing)) {
            return new RoomOpenHelper.ValidationResult(false, _table[0] + ".\n Expected:\n" + _info
                + "\n Found:\n" + _existing);
          }
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH);
    // The file name and the open-helper factory come from the builder's configuration; this class
    // supplies only the callback.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // No FTS shadow tables and no views.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // These names must match SCHEMA so that writes to each cache table notify its observers.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "cached_chats", "cached_messages", "cached_posts", "cached_profile");
  }

  @Override
  public void clearAllTables() {
    // Deleting every row is blocking work, so this throws on the main thread unless main-thread
    // queries were allowed.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // All four tables are emptied in one transaction, so an exception leaves every row in place.
      for (String[] _table : SCHEMA) {
        _db.execSQL("DELETE FROM `" + _table[0] + "`");
      }
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, the checkpoint moves write-ahead pages into the main file and
      // VACUUM then shrinks it. SQLite refuses VACUUM inside a transaction, so it is skipped while
      // a caller's outer transaction is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Room checks this map against the converters given to its builder; each DAO here reports an
    // empty list.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(ChatDao.class, ChatDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(MessageDao.class, MessageDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PostDao.class, PostDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ProfileDao.class, ProfileDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migrations are declared, so this class gives Room no specs and no migrations.
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(@NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return new ArrayList<Migration>();
  }

  @Override
  public ChatDao chatDao() {
    // The unlocked read is the fast path once the DAO exists. The second null check inside the
    // lock stops two threads that both saw null from building two instances.
    if (_chatDao != null) {
      return _chatDao;
    } else {
      synchronized (this) {
        if (_chatDao == null) {
          _chatDao = new ChatDao_Impl(this);
        }
        return _chatDao;
      }
    }
  }

  // Uses the same lazy, locked construction as chatDao and shares the same lock on this database
  // object.
  @Override
  public MessageDao messageDao() {
    if (_messageDao != null) {
      return _messageDao;
    } else {
      synchronized (this) {
        if (_messageDao == null) {
          _messageDao = new MessageDao_Impl(this);
        }
        return _messageDao;
      }
    }
  }

  // Also locks on this object, so building one DAO briefly blocks a first call for another.
  @Override
  public PostDao postDao() {
    if (_postDao != null) {
      return _postDao;
    } else {
      synchronized (this) {
        if (_postDao == null) {
          _postDao = new PostDao_Impl(this);
        }
        return _postDao;
      }
    }
  }

  @Override
  public ProfileDao profileDao() {
    if (_profileDao != null) {
      return _profileDao;
    } else {
      synchronized (this) {
        if (_profileDao == null) {
          _profileDao = new ProfileDao_Impl(this);
        }
        return _profileDao;
      }
    }
  }
}
