package com.jallaro.fr.data.local.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.jallaro.fr.data.local.entity.CachedProfile;

@Dao
public interface ProfileDao {

    /**
     * A profile already cached for the same user id is replaced whole.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(CachedProfile profile);

    @Query("DELETE FROM cached_profile")
    void deleteAll();

    /**
     * Returns null when no profile is cached for this user.
     */
    @Query("SELECT * FROM cached_profile WHERE id = :userId LIMIT 1")
    CachedProfile getByUserId(int userId);
}
