package com.jallaro.fr;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;
import com.jallaro.fr.data.local.AppDatabase;
import com.jallaro.fr.network.ApiClient;
import com.jallaro.fr.stub.StubServer;
import com.jallaro.fr.utils.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Base of the tests that run the app against the in-process stand-in server: one server for the
 * JVM (the app's ApiClient keeps its base URL), its state reset before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {

    protected static StubServer server;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = new StubServer(StubServer.DEFAULT_ADMIN_PHONE, StubServer.DEFAULT_ADMIN_EMAIL,
                    StubServer.DEFAULT_ADMIN_PASSWORD).start(0);
        }
        server.reset();
        System.setProperty("jallaro.server.url", server.url());
        startFirebase();
    }

    /** The platform starts the manifest's providers before the app; Robolectric only on first use. */
    private static void startFirebase() {
        FirebaseApp.clearInstancesForTest();
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.jallaro.fr.firebaseinitprovider");
    }

    @After
    public void clearToken() {
        ApiClient.setAuthToken(null);
    }

    /** A user of the stand-in with the password "secret1" (the admin is server.accounts.get(1)). */
    protected static StubServer.Account newUser(String firstname, String phone) {
        StubServer.Account a = server.newAccount(phone, firstname.toLowerCase() + "@test.local", "secret1");
        a.user.firstname = firstname;
        a.user.lastname = "Test";
        return a;
    }

    /** Stores the session as a login would. */
    protected static void loginAs(StubServer.Account a) {
        new SessionManager(app()).saveSession(a.token, a.user);
        ApiClient.setAuthToken(a.token);
    }

    protected static StubServer.Account admin() {
        return server.accounts.get(1);
    }

    /**
     * The Room singleton outlives Robolectric's per-test application: drop it. It is not closed, as
     * the app never closes it: a close while a repository's thread still opens it deadlocks in Room.
     */
    @After
    public void dropDatabase() throws Exception {
        Field f = AppDatabase.class.getDeclaredField("INSTANCE");
        f.setAccessible(true);
        f.set(null, null);
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds (network callbacks arrive on other threads). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("Timed out waiting for " + what);
    }

    /** True when no request of the app is in flight (their callbacks are then on the main looper). */
    protected static boolean networkIdle() {
        return ((okhttp3.OkHttpClient) ApiClient.getClient().callFactory()).dispatcher().runningCallsCount() == 0;
    }

    /** Waits for the activity to start another one and returns its intent. */
    protected static Intent waitForStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor("an activity to start", () -> (next[0] = Shadows.shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }
}
