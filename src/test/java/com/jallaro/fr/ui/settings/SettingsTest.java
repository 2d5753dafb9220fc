/*
 * Robolectric tests for the settings activity: the dark-mode switch, the language radio buttons
 * and the list of app updates with its admin-only form. Each test logs in through the base class,
 * builds a shown activity with open(), acts on its views, idles the main looper so posted work
 * runs, and then asserts. Process-wide state is captured per test instance and put back after each
 * test so that no test leaks into the next. That state is the default night mode, the default
 * locale, the application's resource configuration and AppCompat's static delegate set. The update
 * list fills in later, so the update tests wait for it through updates().
 */
package com.jallaro.fr.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.util.TypedValue;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.jallaro.fr.R;
import com.jallaro.fr.StandInTest;
import com.jallaro.fr.network.ApiClient;
import com.jallaro.fr.network.ApiService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Locale;

/** J10: the settings screen (from the dashboard's settings button), against the stand-in. */
public class SettingsTest extends StandInTest {

    /**
     * JUnit builds a new instance for each test, so these values are the ones seen just before
     * that test ran.
     */
    private final Locale locale = Locale.getDefault();
    private final int nightMode = AppCompatDelegate.getDefaultNightMode();
    /** The language switch also changes the resources the application shares with later tests. */
    private final Configuration config = new Configuration(app().getResources().getConfiguration());

    /**
     * Robolectric never destroys the activities of a test, so AppCompat keeps their delegates and
     * would recreate them at each night-mode change: none is kept across this class's tests.
     */
    @Before
    @After
    public void forgetActivities() throws Exception {
        // The field is private and static, hence setAccessible and get(null). If AppCompat lacks
        // it, getDeclaredField throws and every test fails in setup.
        Field delegates = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        delegates.setAccessible(true);
        ((Collection<?>) delegates.get(null)).clear();
    }

    /**
     * The resource configuration is put back as well as Locale.setDefault, because the language
     * switch changes the shared resources.
     */
    @After
    public void restoreProcessWideSettings() {
        AppCompatDelegate.setDefaultNightMode(nightMode);
        Locale.setDefault(locale);
        app().getResources().updateConfiguration(config, null);
    }

    /**
     * setup() drives the activity through create, start, resume and visible, so its views exist
     * and respond to clicks.
     */
    private static ActivityController<SettingsActivity> open() {
        return Robolectric.buildActivity(SettingsActivity.class).setup();
    }

    private static String text(ActivityController<SettingsActivity> c, int id) {
        return ((TextView) c.get().findViewById(id)).getText().toString();
    }

    /**
     * With resolveRefs true, data holds the final colour of the current theme, which changes when
     * the night mode flips.
     */
    private static int background(SettingsActivity s) {
        TypedValue v = new TypedValue();
        s.getTheme().resolveAttribute(android.R.attr.colorBackground, v, true);
        return v.data;
    }

    // J10
    @Test
    public void darkModeSwitchesAndPersists() {
        loginAs(newUser("Marie", "0711111111"));
        ActivityController<SettingsActivity> c = open();
        int light = background(c.get());
        ((CompoundButton) c.get().findViewById(R.id.darkModeSwitch)).setChecked(true);
        // Runs what the switch posted, including any recreation, before the configuration is read.
        ShadowLooper.idleMainLooper();
        // The mask keeps only the night bits of uiMode, dropping the device-type bits.
        int night = c.get().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        assertEquals(Configuration.UI_MODE_NIGHT_YES, night);
        // Comparing luminance rather than exact colours lets any dark palette pass, as long as it
        // is darker than the light one.
        assertTrue(ColorUtils.calculateLuminance(background(c.get())) < ColorUtils.calculateLuminance(light));

        int dark = background(c.get());
        // A new process starts with no night mode set; the screen applies the stored choice.
        c.pause().stop().destroy();
        // Clearing the default mode means the dark background seen next can only come from the
        // stored choice.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED);
        ActivityController<SettingsActivity> again = open();
        assertEquals(dark, background(again.get()));
        assertTrue(((CompoundButton) again.get().findViewById(R.id.darkModeSwitch)).isChecked());
        assertEquals(again.get().getString(R.string.dark_mode_description), text(again, R.id.darkModeDescription));
    }

    @Test
    public void englishSwitchesTextsAndPersists() {
        loginAs(newUser("Marie", "0711111111"));
        ActivityController<SettingsActivity> c = open();
        // The screen opens in French before any language is chosen.
        assertEquals("Mode sombre", text(c, R.id.darkModeTitle));
        c.get().findViewById(R.id.radioEnglish).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Dark mode", text(c, R.id.darkModeTitle));
        assertEquals("en", SettingsFragment.getSavedLanguage(app()));
        // A newly built activity also shows English, so the choice is read back from storage and
        // not only applied to the live screen.
        assertEquals("Dark mode", text(open(), R.id.darkModeTitle));
        ActivityController<SettingsActivity> back = open();
        // Switching back checks the reverse path and the saved value "fr".
        back.get().findViewById(R.id.radioFrench).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Mode sombre", text(back, R.id.darkModeTitle));
        assertEquals("fr", SettingsFragment.getSavedLanguage(app()));
    }

    /**
     * Polls until the adapter holds count items and the empty view is visible exactly when count
     * is 0: a count of 1 needs one item and the empty view GONE. The looper is then idled so the
     * RecyclerView lays out its rows before callers use getChildAt.
     */
    private static RecyclerView updates(ActivityController<SettingsActivity> c, int count) {
        RecyclerView list = c.get().findViewById(R.id.appUpdatesRecycler);
        waitFor(count + " updates", () -> list.getAdapter().getItemCount() == count
                && c.get().findViewById(R.id.appUpdatesEmpty).getVisibility() == (count == 0 ? View.VISIBLE : View.GONE));
        ShadowLooper.idleMainLooper();
        return list;
    }

    @Test
    public void adminAddsOpensAndDeletesUpdate() {
        loginAs(admin());
        ActivityController<SettingsActivity> c = open();
        assertEquals(View.VISIBLE, c.get().findViewById(R.id.adminUpdateForm).getVisibility());
        // Confirms an empty start, so the later count of 1 comes from this add.
        updates(c, 0);
        ((TextView) c.get().findViewById(R.id.updateVersionEdit)).setText("2.1.0");
        ((TextView) c.get().findViewById(R.id.updateLinkEdit)).setText("https://jallaro.example/app-2.1.0.apk");
        c.get().findViewById(R.id.addUpdateBtn).performClick();
        View row = updates(c, 1).getChildAt(0);
        assertEquals("https://jallaro.example/app-2.1.0.apk", ((TextView) row.findViewById(R.id.updateLink)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.updateVersion)).getText().toString().contains("2.1.0"));

        row.findViewById(R.id.updateDownloadBtn).performClick();
        // Robolectric records started activities instead of launching them, so this is the intent
        // the download button fired.
        Intent open = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://jallaro.example/app-2.1.0.apk", open.getDataString());

        row.findViewById(R.id.updateDeleteBtn).performClick();
        updates(c, 0);
    }

    @Test
    public void userSeesUpdatesWithoutForm() throws Exception {
        // The update is created through the API with the admin token, before switching to a
        // regular user who has no form.
        ApiClient.setAuthToken(admin().token);
        ApiClient.getClient().create(ApiService.class).createAppUpdate("create", "2.0.0", "https://jallaro.example/a.apk").execute();
        loginAs(newUser("Marie", "0711111111"));
        ActivityController<SettingsActivity> c = open();
        assertEquals(View.GONE, c.get().findViewById(R.id.adminUpdateForm).getVisibility());
        View row = updates(c, 1).getChildAt(0);
        // Regular users get no delete button. The download button is only checked as not GONE.
        assertEquals(View.GONE, row.findViewById(R.id.updateDeleteBtn).getVisibility());
        assertNotEquals(View.GONE, row.findViewById(R.id.updateDownloadBtn).getVisibility());
    }
}
