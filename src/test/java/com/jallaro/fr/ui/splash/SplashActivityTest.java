/*
 * Robolectric tests of where SplashActivity sends the user: afterSplash builds the activity, runs
 * the main looper three seconds ahead and reads the next started intent, which the first two tests
 * compare with LoginActivity or MainActivity. A session is set through the base class's loginAs
 * before the splash is built. The third test presses back one second in, destroys the activity,
 * then idles again and checks that nothing starts.
 */
package com.jallaro.fr.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.jallaro.fr.MainActivity;
import com.jallaro.fr.StandInTest;
import com.jallaro.fr.ui.auth.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** J1: the splash opens the login screen without a session and the dashboard with one. */
public class SplashActivityTest extends StandInTest {

    private Intent afterSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Robolectric's looper clock moves three seconds, so work the splash posts with a delay
        // runs without real waiting.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return Shadows.shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void opensLoginWithoutSession() {
        assertEquals(LoginActivity.class.getName(), afterSplash().getComponent().getClassName());
    }

    @Test
    public void opensDashboardWithSessionAndDashboardStarts() {
        loginAs(newUser("Marie", "0711111111"));
        Intent next = afterSplash();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Building MainActivity from the splash's own intent checks that the dashboard starts; the
        // only check is that this does not throw.
        Robolectric.buildActivity(MainActivity.class, next).setup();
        ShadowLooper.idleMainLooper();
    }

    /** Back during the splash leaves the app: the login screen doesn't open after it. */
    @Test
    public void backDuringTheSplashOpensNothing() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        splash.get().getOnBackPressedDispatcher().onBackPressed();
        splash.pause().stop().destroy();
        // Any navigation still queued after the destroy would run during these three seconds and
        // show up in the assertion below.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(Shadows.shadowOf(splash.get()).getNextStartedActivity());
    }
}
