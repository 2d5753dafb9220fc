/*
 * Stores the dark-mode choice as a boolean in a private preferences file, and a missing value
 * reads as light mode. Only the application context is kept, so an instance does not hold an
 * activity. apply writes in the background, but later reads see the new value at once.
 */
package com.jallaro.fr.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class ThemeManager {
    private static final String PREFS_NAME = "theme_prefs";
    private static final String KEY_DARK_MODE = "dark_mode";
    
    private Context context;
    private SharedPreferences prefs;
    
    public ThemeManager(Context context) {
        this.context = context.getApplicationContext();
        this.prefs = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
    
    public boolean isDarkMode() {
        return prefs.getBoolean(KEY_DARK_MODE, false);
    }
    
    public void setDarkMode(boolean isDarkMode) {
        prefs.edit().putBoolean(KEY_DARK_MODE, isDarkMode).apply();
    }
    
    public void toggleDarkMode() {
        setDarkMode(!isDarkMode());
    }
}
