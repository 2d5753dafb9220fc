/*
 * Applies the saved light or dark choice, restores the stored session token into the API client,
 * then replaces itself with the main screen or the login screen two seconds after its content is
 * first about to draw. The pending navigation sits on one main-thread handler, which both the
 * pre-draw listener and the fallback path use, so onDestroy can cancel it with a single call.
 */
package com.jallaro.fr.ui.splash;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.jallaro.fr.MainActivity;
import com.jallaro.fr.R;
import com.jallaro.fr.network.ApiClient;
import com.jallaro.fr.ui.auth.LoginActivity;
import com.jallaro.fr.utils.SessionManager;
import com.jallaro.fr.utils.ThemeManager;

public class SplashActivity extends AppCompatActivity {

    /**
     * The delay counts from the first pre-draw of the content view, or from onCreate when that
     * view is missing.
     */
    private static final long SPLASH_DELAY_MS = 2000L;

    /**
     * Holds the one pending navigation; it is cleared in onDestroy.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Night mode is set before super.onCreate so that the first inflation already uses the
        // stored choice.
        AppCompatDelegate.setDefaultNightMode(new ThemeManager(this).isDarkMode()
                ? AppCompatDelegate.MODE_NIGHT_YES
                : AppCompatDelegate.MODE_NIGHT_NO);
        // setTheme has to come before super.onCreate and setContentView, or the style does not
        // reach this window's views.
        setTheme(R.style.Theme_Chay);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        SessionManager sessionManager = new SessionManager(this);
        if (sessionManager.isLoggedIn()) {
            // The token is pushed only for a live session, so requests made from the next screen
            // are already authenticated.
            ApiClient.setAuthToken(sessionManager.getToken());
        }

        // The target is chosen once here, so a login state that changes during the delay does not
        // change where the app goes.
        Intent nextIntent = new Intent(this, sessionManager.isLoggedIn()
                ? MainActivity.class
                : LoginActivity.class);
        Runnable navigateRunnable = new NavigateRunnable(this, nextIntent);

        View content = findViewById(android.R.id.content);
        if (content != null) {
            // Starting the timer on the first pre-draw makes the two seconds count from when the
            // splash is about to be seen, not from onCreate.
            content.getViewTreeObserver().addOnPreDrawListener(
                    new ContentPreDrawListener(content, mainHandler, navigateRunnable));
        } else {
            mainHandler.postDelayed(navigateRunnable, SPLASH_DELAY_MS);
        }
    }

    @Override
    protected void onDestroy() {
        // Back or a rotation within the delay destroys this splash: its pending navigation goes
        // with it, so the next screen doesn't open after the user left, or twice.
        mainHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Pre-draw fires before every frame, so the listener removes itself on the first call and
     * posts the navigation only once.
     */
    private static class ContentPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
        private final View content;
        private final Handler handler;
        private final Runnable navigateRunnable;

        private ContentPreDrawListener(View content, Handler handler, Runnable navigateRunnable) {
            this.content = content;
            this.handler = handler;
            this.navigateRunnable = navigateRunnable;
        }

        @Override
        public boolean onPreDraw() {
            content.getViewTreeObserver().removeOnPreDrawListener(this);
            handler.postDelayed(navigateRunnable, SPLASH_DELAY_MS);
            // Returning true lets this frame draw.
            return true;
        }
    }

    private static class NavigateRunnable implements Runnable {
        private final SplashActivity activity;
        private final Intent nextIntent;

        private NavigateRunnable(SplashActivity activity, Intent nextIntent) {
            this.activity = activity;
            this.nextIntent = nextIntent;
        }

        @Override
        public void run() {
            activity.startActivity(nextIntent);
            // Zero animation ids replace the default transition, so the next screen appears with
            // no slide or fade.
            activity.overridePendingTransition(0, 0);
            // Finishing takes the splash off the back stack, so Back from the next screen does not
            // come back here.
            activity.finish();
        }
    }
}
