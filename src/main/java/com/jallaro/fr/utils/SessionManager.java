package com.jallaro.fr.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.jallaro.fr.model.User;

/**
 * The signed-in user's token, id and role, kept in SharedPreferences between launches.
 */
public class SessionManager {
    private static final String PREFS_NAME = "session_prefs";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_USER_ROLE = "user_role";

    private final SharedPreferences prefs;

    public SessionManager(Context context) {
        // The application context is used so this object never holds on to an activity.
        this.prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Called by login and register with the server's reply. A null user stores id 0 and no role.
     */
    public void saveSession(String token, User user) {
        prefs.edit()
                .putString(KEY_TOKEN, token)
                .putInt(KEY_USER_ID, user != null ? user.id : 0)
                .putString(KEY_USER_ROLE, user != null ? user.role : null)
                .apply();
    }

    public boolean isLoggedIn() {
        String token = getToken();
        return token != null && !token.isEmpty();
    }

    public String getToken() {
        return prefs.getString(KEY_TOKEN, null);
    }

    /**
     * 0 when nobody is signed in.
     */
    public int getUserId() {
        return prefs.getInt(KEY_USER_ID, 0);
    }

    /**
     * "admin" for administrators; null when unknown.
     */
    public String getUserRole() {
        return prefs.getString(KEY_USER_ROLE, null);
    }

    public void logout() {
        prefs.edit().clear().apply();
    }
}
