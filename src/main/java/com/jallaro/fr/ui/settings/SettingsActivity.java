/*
 * Hosts the settings screen. The saved language is applied before resources attach, and the stored
 * dark-mode choice sets the night mode before super.onCreate. One SettingsFragment is placed in
 * the container.
 */
package com.jallaro.fr.ui.settings;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.jallaro.fr.R;
import com.jallaro.fr.utils.ThemeManager;

public class SettingsActivity extends AppCompatActivity {
    @Override
    protected void attachBaseContext(Context newBase) {
        SettingsFragment.applyLocale(newBase, SettingsFragment.getSavedLanguage(newBase));
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeManager themeManager = new ThemeManager(this);
        AppCompatDelegate.setDefaultNightMode(themeManager.isDarkMode()
                ? AppCompatDelegate.MODE_NIGHT_YES
                : AppCompatDelegate.MODE_NIGHT_NO);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // On recreation the fragment manager restores the existing fragment, so adding one only
        // when there is no saved state avoids a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.settingsFragmentContainer, new SettingsFragment())
                    .commit();
        }
    }
}
