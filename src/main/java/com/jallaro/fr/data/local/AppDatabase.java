/*
 * Room database holding the four cache tables for chats, messages, posts and profiles, shared as
 * one process-wide instance. Callers get it through getInstance and then reach each table through
 * its DAO accessor; the schema is version 1 and is not exported.
 */
package com.jallaro.fr.data.local;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.jallaro.fr.data.local.dao.ChatDao;
import com.jallaro.fr.data.local.dao.MessageDao;
import com.jallaro.fr.data.local.dao.PostDao;
import com.jallaro.fr.data.local.dao.ProfileDao;
import com.jallaro.fr.data.local.entity.CachedChat;
import com.jallaro.fr.data.local.entity.CachedMessage;
import com.jallaro.fr.data.local.entity.CachedPost;
import com.jallaro.fr.data.local.entity.CachedProfile;

@Database(
    entities = {
        CachedChat.class,
        CachedMessage.class,
        CachedPost.class,
        CachedProfile.class,
    },
    version = 1,
    exportSchema = false
)
public abstract class AppDatabase extends RoomDatabase {

    // Volatile so a thread that sees a non-null value in the unlocked check also sees a fully
    // built database.
    private static volatile AppDatabase INSTANCE;

    public abstract ChatDao    chatDao();
    public abstract MessageDao messageDao();
    public abstract PostDao    postDao();
    public abstract ProfileDao profileDao();

    public static AppDatabase getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (AppDatabase.class) {
                if (INSTANCE == null) {
                    // The second null check inside the lock stops two threads that both passed the
                    // first check from building two databases; the application context keeps the
                    // instance from holding an Activity.
                    INSTANCE = Room.databaseBuilder(
                            context.getApplicationContext(),
                            AppDatabase.class,
                            "chay_cache.db"
                        )
                        // Drop and recreate the cache when the schema changes.
                        .fallbackToDestructiveMigration()
                        .build();
                }
            }
        }
        return INSTANCE;
    }
}
