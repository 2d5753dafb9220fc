/*
 * Robolectric tests of the logged-in dashboard, `MainActivity`, run against the in-process
 * `StubServer` that `StandInTest` resets before each test. Each test first seeds the server
 * through the app's own `ApiService`, switching the `ApiClient` token with `as`. It then stores
 * Marie's session with `loginAs`, builds the activity and polls with `waitFor` until views,
 * started intents, permission requests or the server's request log show the expected result.
 * Seeding must come before `loginAs`, because `as` with a null `back` leaves the client without a
 * token.
 */
package com.jallaro.fr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallaro.fr.network.ApiClient;
import com.jallaro.fr.network.ApiService;
import com.jallaro.fr.stub.StubServer;
import com.jallaro.fr.ui.auth.LoginActivity;
import com.jallaro.fr.ui.feed.PostDetailActivity;
import com.jallaro.fr.ui.home.HomeActivity;
import com.jallaro.fr.ui.info.AboutActivity;
import com.jallaro.fr.ui.info.DonateActivity;
import com.jallaro.fr.ui.player.RadioPlayerActivity;
import com.jallaro.fr.ui.profile.ProfileActivity;
import com.jallaro.fr.ui.settings.SettingsActivity;
import com.jallaro.fr.utils.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;

/** J6: the dashboard, logged in, against the stand-in. */
public class MainActivityTest extends StandInTest {

    /** Runs a request as another account (to set up what other users do), then restores the token. */
    private static <T> T as(StubServer.Account who, StubServer.Account back, Call<T> call) throws Exception {
        // The call runs synchronously on the test thread. The `finally` puts the previous token
        // back even when `execute` throws. `body()` is null for a non-2xx reply, so callers that
        // read it would see null.
        ApiClient.setAuthToken(who.token);
        try {
            return call.execute().body();
        } finally {
            ApiClient.setAuthToken(back == null ? null : back.token);
        }
    }

    /**
     * Each call builds a fresh `ApiService` proxy over the one shared client, so it always uses
     * whatever token `as` or `loginAs` set last.
     */
    private static ApiService api() {
        return ApiClient.getClient().create(ApiService.class);
    }

    private static MainActivity dashboard() {
        // `setup()` drives the activity through create, start and resume. That is why `onCreate`
        // and `onResume` each account for one chat-list request in the counts below.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String text(MainActivity m, int id) {
        TextView t = m.findViewById(id);
        // Both GONE and INVISIBLE become "hidden", so one string comparison checks both the
        // visibility and the text.
        return t.getVisibility() == View.VISIBLE ? t.getText().toString() : "hidden";
    }

    private static ShadowCanvas.TextHistoryEvent ticker(MainActivity main) {
        // `ShadowCanvas` records each `drawText` call on this fresh canvas. Event 0 is the first
        // text the ticker drew, with the `Paint` it used.
        Canvas canvas = new Canvas();
        main.findViewById(R.id.canvasTicker).draw(canvas);
        return shadowOf(canvas).getDrawnTextEvent(0);
    }

    // J6
    @Test
    public void dashboardShowsInformationBadgesAndCarousel() throws Exception {
        // The coordinates are set directly on the server's user, so Marie's dashboard finds a
        // stored location and skips the location request (checked at the end).
        StubServer.Account marie = newUser("Marie", "0711111111"), paul = newUser("Paul", "0722222222");
        marie.user.latitude = 5.3;
        marie.user.longitude = -4.0;
        as(admin(), null, api().updateInformation("Bienvenue à tous", "https://youtu.be/abcdefghijk?t=3", null, null));
        // 25 posts, newer than the page size of 20 the carousel is expected to load first. The
        // server is reset per test, so these posts get ids 1 to 25 in order.
        for (int i = 1; i <= 25; i++) {
            as(admin(), null, api().createPost(RequestBody.create("Post " + i, MediaType.get("text/plain")), null));
        }
        // Three messages from Paul to chat 1 give the expected message badge of "3".
        for (int i = 0; i < 3; i++) as(paul, null, api().sendMessage(1, "Salut " + i));
        // 120 unread notifications is above 99, so the badge is expected to cap at "99+".
        for (int i = 0; i < 120; i++) server.notify(marie.user.id, paul, "new_feed_post", "Nouveau", "Post", 1);
        // This runs after seeding, because each `as(..., null, ...)` above cleared the client's
        // token.
        loginAs(marie);

        MainActivity main = dashboard();
        waitFor("the badges", () -> text(main, R.id.cardNotificationBadge).equals("99+")
                && text(main, R.id.cardMessageBadge).equals("3"));
        // The badge refresh chained after the information answer: onCreate, onResume, then this one.
        waitFor("the information", () -> server.log.stream().filter("GET chat/list.php"::equals).count() == 3);

        // The ticker draws the welcome text in a colour readable on the screen's background.
        ShadowCanvas.TextHistoryEvent drawn = ticker(main);
        assertEquals("Bienvenue à tous", drawn.text);
        TypedValue bg = new TypedValue();
        main.getTheme().resolveAttribute(android.R.attr.colorBackground, bg, true);
        // `colorBackground` may resolve with a transparent alpha. ORing in `0xFF000000` makes it
        // opaque, which `ColorUtils.calculateContrast` requires for its background argument.
        assertTrue(ColorUtils.calculateContrast(drawn.paint.getColor(), bg.data | 0xFF000000) >= 4.5);

        WebView video = (WebView) ((ViewGroup) main.findViewById(R.id.youtube_player_container)).getChildAt(0);
        // The player is the container's first child. The page it loaded must embed the id from the
        // short link through the nocookie host, with query parameters after "?".
        String html = shadowOf(video).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("src=\"https://www.youtube-nocookie.com/embed/abcdefghijk?"));

        // A new message and the broadcast a push sends refresh the badges; at 0 a badge hides.
        as(paul, marie, api().sendMessage(1, "Encore"));
        // Restoring `marie` instead of null leaves the client signed in as Marie while her
        // dashboard runs.
        as(marie, marie, api().markAllNotificationsRead(1));
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("com.jallaro.fr.NEW_CHAT_MESSAGE"));
        // The message badge goes from 3 to 4 after Paul's extra message. The notification badge
        // reaches 0 after the mark-all-read call, so it reads "hidden".
        waitFor("the refreshed badges", () -> text(main, R.id.cardMessageBadge).equals("4")
                && text(main, R.id.cardNotificationBadge).equals("hidden"));

        // The carousel holds the first 20 posts (newest first), the next page after a scroll.
        RecyclerView carousel = main.findViewById(R.id.adminPostsRecycler);
        waitFor("the first page", () -> carousel.getAdapter().getItemCount() == 20);
        // Scrolling 100,000 pixels reaches the end of the first page, which is expected to load
        // the remaining 5 posts.
        carousel.scrollBy(100_000, 0);
        waitFor("the second page", () -> carousel.getAdapter().getItemCount() == 25);
        carousel.scrollToPosition(0);
        // Idling the looper for a second lets the scroll and layout settle, so a view holder
        // exists for position 0.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Earlier starts are dropped so the next read returns the intent of this click.
        shadowOf(main).clearNextStartedActivities();
        carousel.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(PostDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Newest first means position 0 is the 25th post created, id 25.
        assertEquals(25, detail.getIntExtra("extra_post_id", 0));

        // A profile with stored coordinates passes the location check.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // The only permission asked for is notifications, and no location upload appears in the
        // server log.
        assertFalse(server.log.contains("POST profile/update_location.php"));
    }

    // J6: without a welcome text the ticker keeps its own; each card opens its screen or section.
    @Test
    public void cardsOpenTheirScreens() {
        loginAs(newUser("Marie", "0711111111"));
        MainActivity main = dashboard();
        // The badge refresh chained after the information answer: onCreate, onResume, then this one.
        waitFor("the information", () -> server.log.stream().filter("GET chat/list.php"::equals).count() == 3);
        // With no information text on the server, the ticker draws the app's own `home_ticker`
        // string.
        assertEquals(main.getString(R.string.home_ticker), ticker(main).text);
        // Each row holds a clicked view id, the activity class expected to start, and the
        // `open_section` extra expected on its intent (null when none).
        Object[][] cards = {
                {R.id.cardFeed, HomeActivity.class, null}, {R.id.cardMessage, HomeActivity.class, "chat"},
                {R.id.cardNotification, HomeActivity.class, "notification"}, {R.id.cardJeux, HomeActivity.class, "games"},
                {R.id.cardPredication, HomeActivity.class, "sermons"}, {R.id.cardMember, HomeActivity.class, "member"},
                {R.id.cardYoutube, ChannelWebViewActivity.class, null}, {R.id.cardProfile, ProfileActivity.class, null},
                {R.id.cardRadio, RadioPlayerActivity.class, null}, {R.id.cardDon, DonateActivity.class, null},
                {R.id.cardApropos, AboutActivity.class, null}, {R.id.fab_setting, SettingsActivity.class, null}};
        shadowOf(main).clearNextStartedActivities();
        for (Object[] card : cards) {
            main.findViewById((Integer) card[0]).performClick();
            // The shadow hands out started intents one at a time in order, so each click is
            // matched with its own intent.
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) card[1]).getName(), next.getComponent().getClassName());
            assertEquals(card[2], next.getStringExtra("open_section"));
        }
    }

    // J6 / J5: the session check logs a blocked user out.
    @Test
    public void blockedUserIsLoggedOut() {
        StubServer.Account marie = newUser("Marie", "0711111111");
        loginAs(marie);
        // The block is set after the session is stored but before the activity is built, so the
        // dashboard's own session check is what finds it.
        marie.user.is_blocked = true;
        MainActivity main = dashboard();
        waitFor("the log-out", main::isFinishing);
        assertFalse(new SessionManager(app()).isLoggedIn());
        assertEquals("Your account is blocked", ShadowToast.getTextOfLatestToast());
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // A nonzero masked value means `FLAG_ACTIVITY_CLEAR_TASK` is set, so the login screen
        // replaces the whole task.
        assertNotEquals(0, login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    /** The device is at a known place; the dashboard of a user without stored coordinates asks for it. */
    private static ActivityController<MainActivity> locationAsked() {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(5.3364);
        here.setLongitude(-4.0267);
        // The shadow `LocationManager` now reports this fix as the GPS provider's last location,
        // which the test expects to reach the server.
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // The poll stops only once the newest request is for fine location. It returns the
        // controller so a test can pause and resume the same activity.
        waitFor("the location request", () -> shadowOf(main).getLastRequestedPermission() != null
                && shadowOf(main).getLastRequestedPermission().requestedPermissions[0].equals(Manifest.permission.ACCESS_FINE_LOCATION));
        return controller;
    }

    // J6: without stored coordinates the dashboard asks for the location and sends it.
    @Test
    public void missingLocationIsAskedForAndSent() {
        StubServer.Account marie = newUser("Marie", "0711111111");
        loginAs(marie);
        MainActivity main = locationAsked().get();
        // Permissions are granted in the shadow app before the result is delivered, so a
        // permission check inside the callback sees them as granted.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        waitFor("the stored location", () -> marie.user.latitude != null);
        // The delta of 1e-6 allows for rounding of the coordinates on their way through the
        // request.
        assertEquals(5.3364, marie.user.latitude, 1e-6);
        assertEquals(-4.0267, marie.user.longitude, 1e-6);
    }

    // J6: an approximate-only grant is enough: the location is sent, and a later resume sends it
    // again without asking for the permission once more.
    @Test
    public void coarseGrantIsEnoughToSendTheLocation() {
        StubServer.Account marie = newUser("Marie", "0711111111");
        loginAs(marie);
        ActivityController<MainActivity> controller = locationAsked();
        MainActivity main = controller.get();
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // The result reports fine location denied and coarse granted, as the dialog does when the
        // user picks the approximate option.
        main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        waitFor("the stored location", () -> marie.user.latitude != null);

        // The stored latitude is cleared on the server so the resume below must upload it again.
        marie.user.latitude = null;
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        controller.pause().resume();
        waitFor("the location sent again", () -> marie.user.latitude != null);
        // The same request object proves the resume sent the location without asking for the
        // permission again.
        assertSame(asked, shadowOf(main).getLastRequestedPermission());
    }
}
