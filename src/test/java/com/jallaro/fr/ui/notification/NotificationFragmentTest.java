/*
 * Tests the notification section of HomeActivity: paging, tapping a row to mark it read and open
 * the target its type names, mark-all-read with the unread badge, and the empty and failure texts
 * across reloads. Notifications are seeded on the shared server, and the section is opened through
 * the open_section extra. Reloads are forced by firing the network callbacks registered with the
 * ConnectivityManager shadow. unread() counts on the server, so assertions check what was stored
 * and not only the dots on screen.
 */
package com.jallaro.fr.ui.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jallaro.fr.R;
import com.jallaro.fr.StandInTest;
import com.jallaro.fr.model.AppNotification;
import com.jallaro.fr.network.ApiClient;
import com.jallaro.fr.stub.StubServer.Account;
import com.jallaro.fr.ui.chat.ChatConversationActivity;
import com.jallaro.fr.ui.home.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetwork;

import java.util.concurrent.TimeUnit;

/** Issue 7: the notification section of HomeActivity (J27), mark-all-read and the empty text. */
public class NotificationFragmentTest extends StandInTest {

    private static ActivityController<HomeActivity> openNotifications() {
        return Robolectric.buildActivity(HomeActivity.class,
                new Intent(app(), HomeActivity.class).putExtra("open_section", "notification")).setup();
    }

    private static View row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        // Scroll and idle first, because findViewHolderForAdapterPosition returns null for a row
        // that is not bound.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static boolean dot(RecyclerView rv, int position) {
        return row(rv, position).findViewById(R.id.notifUnreadDot).getVisibility() == View.VISIBLE;
    }

    /** The connection drops and comes back: the shown section reloads. */
    private static void networkRestored() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every registered callback gets onLost followed by onAvailable, the sequence of a dropped
        // connection coming back, with a network built by ShadowNetwork.
        for (ConnectivityManager.NetworkCallback cb : Shadows.shadowOf(cm).getNetworkCallbacks()) {
            cb.onLost(ShadowNetwork.newInstance(1));
            cb.onAvailable(ShadowNetwork.newInstance(1));
        }
    }

    private static int unread(Account a) {
        // Counts only this account's notifications whose is_read is still 0.
        return (int) server.notifications.stream().filter(n -> n.user_id == a.user.id && n.is_read == 0).count();
    }

    // J27
    @Test
    public void listPagesMarksOneReadOnTapAndOpensWhatItsTypeNames() {
        Account marie = newUser("Marie", "0711111111");
        Account paul = newUser("Paul", "0722222222");
        // There are 30 feed posts plus one badge, one group addition and one sermon, 33 in all.
        // The first page shows 30 and the scroll loads the other 3. The last notify argument is
        // each item's related id.
        for (int i = 0; i < 30; i++) server.notify(marie.user.id, paul, "new_feed_post", "Publication " + i, "Bonjour", i + 1);
        server.notify(marie.user.id, null, "new_badge", "Nouveau badge", "Pionnier", 1);
        server.notify(marie.user.id, paul, "chat_group_added", "Nouveau groupe", "Chorale", 7);
        AppNotification sermon = server.notify(marie.user.id, paul, "new_sermon", "Nouveau sermon", "La foi", 3);
        loginAs(marie);
        ActivityController<HomeActivity> controller = openNotifications();
        HomeActivity home = controller.get();
        RecyclerView rv = home.findViewById(R.id.notifRecycler);
        waitFor("the first page", () -> rv.getAdapter().getItemCount() == 30);
        rv.scrollBy(0, 100_000);
        waitFor("the second page", () -> rv.getAdapter().getItemCount() == 33);

        // The sermon, created last, is in the first row, so the newest rows come first, and it
        // starts unread.
        assertTrue(dot(rv, 0));
        assertEquals("Nouveau sermon", ((TextView) row(rv, 0).findViewById(R.id.notifTitle)).getText().toString());
        row(rv, 0).performClick();
        // A new_sermon row opens the sermons section through the open_section extra.
        Intent section = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals("sermons", section.getStringExtra("open_section"));
        // The dot disappears at once on tap, while is_read is set on the server asynchronously.
        // That leaves 32 of 33 unread.
        assertFalse(dot(rv, 0));
        waitFor("marked read on the server", () -> sermon.is_read == 1);
        assertEquals(32, unread(marie));

        row(rv, 1).performClick();
        Intent chat = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(ChatConversationActivity.class.getName(), chat.getComponent().getClassName());
        // For chat_group_added, the id passed to notify, 7, becomes the chat_id of the opened
        // conversation.
        assertEquals(7, chat.getIntExtra("chat_id", 0));
        row(rv, 2).performClick();
        // new_badge leads to the games section, and new_feed_post to the feed section.
        assertEquals("games", Shadows.shadowOf(home).getNextStartedActivity().getStringExtra("open_section"));
        row(rv, 3).performClick();
        assertEquals("feed", Shadows.shadowOf(home).getNextStartedActivity().getStringExtra("open_section"));
        // Delivering the sermons intent to the running activity switches its section, which shows
        // as the sermons tab indicator becoming visible.
        controller.newIntent(section);
        assertEquals(View.VISIBLE, home.findViewById(R.id.tabSermonsIndicator).getVisibility());
    }

    /** Mark all read zeroes the unread count: the dots go, the tab badge hides on the next load. */
    @Test
    public void markAllReadZeroesTheUnreadCount() {
        Account marie = newUser("Marie", "0711111111");
        for (int i = 0; i < 3; i++) server.notify(marie.user.id, null, "new_sermon", "Sermon " + i, "", i + 1);
        loginAs(marie);
        HomeActivity home = openNotifications().get();
        RecyclerView rv = home.findViewById(R.id.notifRecycler);
        TextView badge = home.findViewById(R.id.tabNotifBadge);
        // The badge shows the server's unread count, "3", once the first load has finished.
        waitFor("the list and badge", () -> rv.getAdapter().getItemCount() == 3 && "3".equals(badge.getText().toString()));
        home.findViewById(R.id.markAllReadBtn).performClick();
        // Waiting for the network to be idle, and not only for the server count, lets the reply
        // reach the UI before the dots are checked.
        waitFor("all read and answered", () -> unread(marie) == 0 && networkIdle());
        assertFalse(dot(rv, 0) || dot(rv, 2));
        // Tapping the tab reloads the section, and an unread count of 0 hides the badge.
        home.findViewById(R.id.tabNotification).performClick();
        waitFor("the badge hidden", () -> badge.getVisibility() == View.GONE);
    }

    /** After a failed load, a later empty success says "no notifications" again. */
    @Test
    public void emptyTextReturnsAfterAFailedLoad() {
        Account marie = newUser("Marie", "0711111111");
        loginAs(marie);
        // Without a token the first load fails, which puts notif_load_failed in the empty text.
        ApiClient.setAuthToken(null);
        HomeActivity home = openNotifications().get();
        TextView empty = home.findViewById(R.id.emptyText);
        waitFor("the failure", () -> home.getString(R.string.notif_load_failed).equals(empty.getText().toString()));

        // With the token restored, the reload triggered by the network returning succeeds with no
        // rows. The failure text must then be replaced by notif_empty, and the empty text must
        // stay visible.
        ApiClient.setAuthToken(marie.token);
        networkRestored();
        waitFor("the empty list", () -> home.getString(R.string.notif_empty).equals(empty.getText().toString()));
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    /** A failed refresh keeps the pages shown: scrolling on loads the next page, not page 1 again. */
    @Test
    public void scrollAfterAFailedRefreshAppendsNoDuplicates() {
        Account marie = newUser("Marie", "0711111111");
        // 33 notifications fill two pages: 30, then 3.
        for (int i = 0; i < 33; i++) server.notify(marie.user.id, null, "new_sermon", "Sermon " + i, "", i + 1);
        loginAs(marie);
        HomeActivity home = openNotifications().get();
        RecyclerView rv = home.findViewById(R.id.notifRecycler);
        waitFor("the first page", () -> rv.getAdapter().getItemCount() == 30);
        rv.scrollBy(0, 100_000);
        waitFor("the second page", () -> rv.getAdapter().getItemCount() == 33);

        // Without a token the refresh triggered by the network fails, and the empty text reports
        // the failure while the 33 rows stay.
        ApiClient.setAuthToken(null);
        networkRestored();
        waitFor("the failed refresh", () -> home.getString(R.string.notif_load_failed).equals(
                ((TextView) home.findViewById(R.id.emptyText)).getText().toString()));
        ApiClient.setAuthToken(marie.token);
        // Scrolling back up and down again reaches the end once more. Re-appending from page 1
        // would give 63 rows, so the count must stay at 33.
        rv.scrollBy(0, -100_000);
        rv.scrollBy(0, 100_000);
        waitFor("the next load", StandInTest::networkIdle);
        // Applies any pending adapter updates before the count is read.
        ShadowLooper.idleMainLooper();
        assertEquals(33, rv.getAdapter().getItemCount());
    }
}
