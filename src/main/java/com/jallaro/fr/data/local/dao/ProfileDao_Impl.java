/*
 * Keeps one user's cached profile in the SQLite table cached_profile through Room, and reads it
 * back. The constructor prepares two reusable statements tied to the same database handle: an
 * insertion adapter that writes all 36 columns with INSERT OR REPLACE, and a shared DELETE over
 * the whole table. insert and deleteAll run their write inside a transaction that commits only
 * when the statement returns without throwing. getByUserId runs a one-row SELECT and copies the
 * cursor back into a CachedProfile field by field, returning null when no row matches. Nullable
 * fields map to SQL NULL in both directions, and boolean flags are stored as 0/1 integers.
 */
package com.jallaro.fr.data.local.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.jallaro.fr.data.local.entity.CachedProfile;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ProfileDao_Impl implements ProfileDao {
  // The database that every statement and query here runs against. It is also handed to both
  // statement helpers, so they compile against the same connection.
  private final RoomDatabase __db;

  // The adapter keeps one compiled INSERT and rebinds it for every call to insert, instead of
  // recompiling the SQL each time.
  private final EntityInsertionAdapter<CachedProfile> __insertionAdapterOfCachedProfile;

  // deleteAll acquires and releases this around each run, so the compiled DELETE is reused rather
  // than rebuilt.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ProfileDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCachedProfile = new EntityInsertionAdapter<CachedProfile>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the 1-based positions that bind uses, for example
        // `firstname` is 3 and `cached_at` is 36. Adding or moving a column means updating both
        // this list and every index in bind. OR REPLACE swaps out a row whose key conflicts
        // instead of failing, so saving the same profile twice leaves one row.
        return "INSERT OR REPLACE INTO `cached_profile` (`id`,`lastname`,`firstname`,`phone`,`email`,`gender`,`country`,`city`,`bio`,`spiritual_journey`,`birth_date`,`birth_place`,`conversion_date`,`baptism`,`baptism_date`,`church`,`longitude`,`latitude`,`show_phone`,`show_email`,`show_gender`,`show_city`,`show_country`,`show_spiritual_journey`,`show_birth_date`,`show_birth_place`,`show_conversion_date`,`show_baptism`,`show_church`,`show_profile_photo`,`profile_photo`,`cover_photo`,`role`,`created_at`,`updated_at`,`cached_at`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CachedProfile value) {
        // id is bound with no null branch, so the stored row always carries a numeric id.
        stmt.bindLong(1, value.id);
        // Each nullable string follows the same pattern. A null becomes SQL NULL through bindNull,
        // otherwise the text is bound at the column's fixed position.
        if (value.lastname == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.lastname);
        }
        if (value.firstname == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.firstname);
        }
        if (value.phone == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.phone);
        }
        if (value.email == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.email);
        }
        if (value.gender == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.gender);
        }
        if (value.country == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.country);
        }
        if (value.city == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.city);
        }
        if (value.bio == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.bio);
        }
        if (value.spiritual_journey == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.spiritual_journey);
        }
        if (value.birth_date == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.birth_date);
        }
        if (value.birth_place == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.birth_place);
        }
        if (value.conversion_date == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.conversion_date);
        }
        // baptism has three states. null is stored as NULL, true as 1 and false as 0, which keeps
        // "unknown" apart from "false".
        final Integer _tmp;
        if (value.baptism == null) {
          _tmp = null;
        } else {
          _tmp = value.baptism ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, _tmp);
        }
        if (value.baptism_date == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.baptism_date);
        }
        if (value.church == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.church);
        }
        // Coordinates are bound as REAL. A missing value stays NULL, so an absent location is
        // never written as 0.0.
        if (value.longitude == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindDouble(17, value.longitude);
        }
        if (value.latitude == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindDouble(18, value.latitude);
        }
        // The show_* visibility flags have no null branch. Each is always written as 1 for true or
        // 0 for false at positions 19 through 30.
        final int _tmp_1;
        _tmp_1 = value.show_phone ? 1 : 0;
        stmt.bindLong(19, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.show_email ? 1 : 0;
        stmt.bindLong(20, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.show_gender ? 1 : 0;
        stmt.bindLong(21, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.show_city ? 1 : 0;
        stmt.bindLong(22, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.show_country ? 1 : 0;
        stmt.bindLong(23, _tmp_5);
        final int _tmp_6;
        _tmp_6 = value.show_spiritual_journey ? 1 : 0;
        stmt.bindLong(24, _tmp_6);
        final int _tmp_7;
        _tmp_7 = value.show_birth_date ? 1 : 0;
        stmt.bindLong(25, _tmp_7);
        final int _tmp_8;
        _tmp_8 = value.show_birth_place ? 1 : 0;
        stmt.bindLong(26, _tmp_8);
        final int _tmp_9;
        _tmp_9 = value.show_conversion_date ? 1 : 0;
        stmt.bindLong(27, _tmp_9);
        final int _tmp_10;
        _tmp_10 = value.show_baptism ? 1 : 0;
        stmt.bindLong(28, _tmp_10);
        final int _tmp_11;
        _tmp_11 = value.show_church ? 1 : 0;
        stmt.bindLong(29, _tmp_11);
        final int _tmp_12;
        _tmp_12 = value.show_profile_photo ? 1 : 0;
        stmt.bindLong(30, _tmp_12);
        // The photo, role and timestamp strings after the flags use the same null-to-NULL pattern
        // at positions 31 to 35.
        if (value.profile_photo == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.profile_photo);
        }
        if (value.cover_photo == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.cover_photo);
        }
        if (value.role == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.role);
        }
        if (value.created_at == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.created_at);
        }
        if (value.updated_at == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.updated_at);
        }
        // cached_at fills the last of the 36 placeholders as a 64-bit integer, and getByUserId
        // reads it back with getLong.
        stmt.bindLong(36, value.cached_at);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no WHERE clause, so it removes every cached profile, not just one user's.
        final String _query = "DELETE FROM cached_profile";
        return _query;
      }
    };
  }

  // The adapter's insert runs inside a transaction. If it throws, setTransactionSuccessful is
  // skipped and endTransaction rolls the write back.
  @Override
  public void insert(final CachedProfile profile) {
    // Room's guard against calling this blocking method from inside a suspending transaction. It
    // runs before any work starts.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCachedProfile.insert(profile);
      __db.setTransactionSuccessful();
    } finally {
      // Sits in finally so the transaction is always closed, committing or rolling back, even when
      // the insert fails.
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction opens and released in finally after it
    // ends, so the shared slot is freed whether or not the delete succeeds.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // The count of deleted rows is returned by this call but ignored. Deleting from an empty
      // table still succeeds.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public CachedProfile getByUserId(final int userId) {
    // The id match plus LIMIT 1 means the cursor holds at most one row.
    final String _sql = "SELECT * FROM cached_profile WHERE id = ? LIMIT 1";
    // Takes a pooled query object sized for one argument. It is returned to the pool in the
    // finally block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int userId is widened to a long and bound to the single placeholder at index 1.
    _statement.bindLong(_argIndex, userId);
    __db.assertNotSuspendingTransaction();
    // Passes false and null, so the cursor is used as returned by the query and no cancellation
    // signal is attached.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before any row is read. getColumnIndexOrThrow
      // throws if a column is missing, so a schema mismatch fails loudly instead of reading the
      // wrong column.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLastname = CursorUtil.getColumnIndexOrThrow(_cursor, "lastname");
      final int _cursorIndexOfFirstname = CursorUtil.getColumnIndexOrThrow(_cursor, "firstname");
      final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
      final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
      final int _cursorIndexOfBio = CursorUtil.getColumnIndexOrThrow(_cursor, "bio");
      final int _cursorIndexOfSpiritualJourney = CursorUtil.getColumnIndexOrThrow(_cursor, "spiritual_journey");
      final int _cursorIndexOfBirthDate = CursorUtil.getColumnIndexOrThrow(_cursor, "birth_date");
      final int _cursorIndexOfBirthPlace = CursorUtil.getColumnIndexOrThrow(_cursor, "birth_place");
      final int _cursorIndexOfConversionDate = CursorUtil.getColumnIndexOrThrow(_cursor, "conversion_date");
      final int _cursorIndexOfBaptism = CursorUtil.getColumnIndexOrThrow(_cursor, "baptism");
      final int _cursorIndexOfBaptismDate = CursorUtil.getColumnIndexOrThrow(_cursor, "baptism_date");
      final int _cursorIndexOfChurch = CursorUtil.getColumnIndexOrThrow(_cursor, "church");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfShowPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "show_phone");
      final int _cursorIndexOfShowEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "show_email");
      final int _cursorIndexOfShowGender = CursorUtil.getColumnIndexOrThrow(_cursor, "show_gender");
      final int _cursorIndexOfShowCity = CursorUtil.getColumnIndexOrThrow(_cursor, "show_city");
      final int _cursorIndexOfShowCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "show_country");
      final int _cursorIndexOfShowSpiritualJourney = CursorUtil.getColumnIndexOrThrow(_cursor, "show_spiritual_journey");
      final int _cursorIndexOfShowBirthDate = CursorUtil.getColumnIndexOrThrow(_cursor, "show_birth_date");
      final int _cursorIndexOfShowBirthPlace = CursorUtil.getColumnIndexOrThrow(_cursor, "show_birth_place");
      final int _cursorIndexOfShowConversionDate = CursorUtil.getColumnIndexOrThrow(_cursor, "show_conversion_date");
      final int _cursorIndexOfShowBaptism = CursorUtil.getColumnIndexOrThrow(_cursor, "show_baptism");
      final int _cursorIndexOfShowChurch = CursorUtil.getColumnIndexOrThrow(_cursor, "show_church");
      final int _cursorIndexOfShowProfilePhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "show_profile_photo");
      final int _cursorIndexOfProfilePhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_photo");
      final int _cursorIndexOfCoverPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_photo");
      final int _cursorIndexOfRole = CursorUtil.getColumnIndexOrThrow(_cursor, "role");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
      final int _cursorIndexOfCachedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "cached_at");
      final CachedProfile _result;
      // When no row matches, moveToFirst returns false and the method returns null instead of an
      // empty profile.
      if (_cursor.moveToFirst()) {
        _result = new CachedProfile();
        // id is read without an isNull check, mirroring how bind always writes it.
        _result.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfLastname)) {
          _result.lastname = null;
        } else {
          _result.lastname = _cursor.getString(_cursorIndexOfLastname);
        }
        if (_cursor.isNull(_cursorIndexOfFirstname)) {
          _result.firstname = null;
        } else {
          _result.firstname = _cursor.getString(_cursorIndexOfFirstname);
        }
        if (_cursor.isNull(_cursorIndexOfPhone)) {
          _result.phone = null;
        } else {
          _result.phone = _cursor.getString(_cursorIndexOfPhone);
        }
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _result.email = null;
        } else {
          _result.email = _cursor.getString(_cursorIndexOfEmail);
        }
        if (_cursor.isNull(_cursorIndexOfGender)) {
          _result.gender = null;
        } else {
          _result.gender = _cursor.getString(_cursorIndexOfGender);
        }
        if (_cursor.isNull(_cursorIndexOfCountry)) {
          _result.country = null;
        } else {
          _result.country = _cursor.getString(_cursorIndexOfCountry);
        }
        if (_cursor.isNull(_cursorIndexOfCity)) {
          _result.city = null;
        } else {
          _result.city = _cursor.getString(_cursorIndexOfCity);
        }
        if (_cursor.isNull(_cursorIndexOfBio)) {
          _result.bio = null;
        } else {
          _result.bio = _cursor.getString(_cursorIndexOfBio);
        }
        if (_cursor.isNull(_cursorIndexOfSpiritualJourney)) {
          _result.spiritual_journey = null;
        } else {
          _result.spiritual_journey = _cursor.getString(_cursorIndexOfSpiritualJourney);
        }
        if (_cursor.isNull(_cursorIndexOfBirthDate)) {
          _result.birth_date = null;
        } else {
          _result.birth_date = _cursor.getString(_cursorIndexOfBirthDate);
        }
        if (_cursor.isNull(_cursorIndexOfBirthPlace)) {
          _result.birth_place = null;
        } else {
          _result.birth_place = _cursor.getString(_cursorIndexOfBirthPlace);
        }
        if (_cursor.isNull(_cursorIndexOfConversionDate)) {
          _result.conversion_date = null;
        } else {
          _result.conversion_date = _cursor.getString(_cursorIndexOfConversionDate);
        }
        // This reverses the three-state baptism encoding. NULL gives null, 0 gives false, and any
        // nonzero value gives true, so a stored 2 would also read as true.
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfBaptism)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfBaptism);
        }
        _result.baptism = _tmp == null ? null : _tmp != 0;
        if (_cursor.isNull(_cursorIndexOfBaptismDate)) {
          _result.baptism_date = null;
        } else {
          _result.baptism_date = _cursor.getString(_cursorIndexOfBaptismDate);
        }
        if (_cursor.isNull(_cursorIndexOfChurch)) {
          _result.church = null;
        } else {
          _result.church = _cursor.getString(_cursorIndexOfChurch);
        }
        // Longitude and latitude come back as Double only when the cell is not NULL, which keeps
        // "no location" as null.
        if (_cursor.isNull(_cursorIndexOfLongitude)) {
          _result.longitude = null;
        } else {
          _result.longitude = _cursor.getDouble(_cursorIndexOfLongitude);
        }
        if (_cursor.isNull(_cursorIndexOfLatitude)) {
          _result.latitude = null;
        } else {
          _result.latitude = _cursor.getDouble(_cursorIndexOfLatitude);
        }
        // The show_* flags are read with getInt and no isNull check. Any nonzero integer becomes
        // true and 0 becomes false.
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfShowPhone);
        _result.show_phone = _tmp_1 != 0;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfShowEmail);
        _result.show_email = _tmp_2 != 0;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfShowGender);
        _result.show_gender = _tmp_3 != 0;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfShowCity);
        _result.show_city = _tmp_4 != 0;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfShowCountry);
        _result.show_country = _tmp_5 != 0;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfShowSpiritualJourney);
        _result.show_spiritual_journey = _tmp_6 != 0;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfShowBirthDate);
        _result.show_birth_date = _tmp_7 != 0;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfShowBirthPlace);
        _result.show_birth_place = _tmp_8 != 0;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfShowConversionDate);
        _result.show_conversion_date = _tmp_9 != 0;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfShowBaptism);
        _result.show_baptism = _tmp_10 != 0;
        final int _tmp_11;
        _tmp_11 = _cursor.getInt(_cursorIndexOfShowChurch);
        _result.show_church = _tmp_11 != 0;
        final int _tmp_12;
        _tmp_12 = _cursor.getInt(_cursorIndexOfShowProfilePhoto);
        _result.show_profile_photo = _tmp_12 != 0;
        // The photo, role and timestamp columns go back through the same isNull check as the
        // earlier strings.
        if (_cursor.isNull(_cursorIndexOfProfilePhoto)) {
          _result.profile_photo = null;
        } else {
          _result.profile_photo = _cursor.getString(_cursorIndexOfProfilePhoto);
        }
        if (_cursor.isNull(_cursorIndexOfCoverPhoto)) {
          _result.cover_photo = null;
        } else {
          _result.cover_photo = _cursor.getString(_cursorIndexOfCoverPhoto);
        }
        if (_cursor.isNull(_cursorIndexOfRole)) {
          _result.role = null;
        } else {
          _result.role = _cursor.getString(_cursorIndexOfRole);
        }
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _result.created_at = null;
        } else {
          _result.created_at = _cursor.getString(_cursorIndexOfCreatedAt);
        }
        if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
          _result.updated_at = null;
        } else {
          _result.updated_at = _cursor.getString(_cursorIndexOfUpdatedAt);
        }
        // cached_at is read as a long, matching the bindLong used when the row was written.
        _result.cached_at = _cursor.getLong(_cursorIndexOfCachedAt);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released in finally, so both are freed even if
      // reading a column throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list, since every column maps directly to a string, number or boolean and no
  // type converter is needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
