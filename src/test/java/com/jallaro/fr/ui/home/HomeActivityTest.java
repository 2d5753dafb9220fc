/*
 * Tests HomeActivity as the host of the app's sections. It checks which fragment shows for each
 * "open_section" extra, both at start and through a new intent, and after tab and top-bar clicks.
 * It also checks the error banner, its clearing when the network returns, and the unread counts on
 * the tabs. A tab counts as selected when its indicator is visible. Games is reached only through
 * the extra or the top icon and selects no tab.
 */
package com.jallaro.fr.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jallaro.fr.MainActivity;
import com.jallaro.fr.R;
import com.jallaro.fr.StandInTest;
import com.jallaro.fr.network.ApiClient;
import com.jallaro.fr.network.ApiService;
import com.jallaro.fr.stub.StubServer;
import com.jallaro.fr.ui.chat.ChatFragment;
import com.jallaro.fr.ui.feed.FeedFragment;
import com.jallaro.fr.ui.games.GamesFragment;
import com.jallaro.fr.ui.member.MemberFragment;
import com.jallaro.fr.ui.notification.NotificationFragment;
import com.jallaro.fr.ui.profile.ProfileActivity;
import com.jallaro.fr.ui.sermons.AlbumFragment;
import com.jallaro.fr.ui.settings.SettingsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetwork;

/** J7: the section host, logged in, against the stand-in. */
public class HomeActivityTest extends StandInTest {

    /**
     * Each pair holds a tab's clickable id and its indicator id; its index matches TAB_FRAGMENTS
     * and the tab index passed to assertShows.
     */
    private static final int[][] TABS = {
            {R.id.tabFeed, R.id.tabFeedIndicator}, {R.id.tabChat, R.id.tabChatIndicator},
            {R.id.tabNotification, R.id.tabNotificationIndicator}, {R.id.tabMember, R.id.tabMemberIndicator},
            {R.id.tabSermons, R.id.tabSermonsIndicator}, {R.id.tabSettings, R.id.tabSettingsIndicator}};
    private static final Class<?>[] TAB_FRAGMENTS = {FeedFragment.class, ChatFragment.class,
            NotificationFragment.class, MemberFragment.class, AlbumFragment.class, SettingsFragment.class};

    /**
     * A null section leaves the extra out, so the default section is tested.
     */
    private static ActivityController<HomeActivity> open(String section) {
        Intent intent = new Intent(app(), HomeActivity.class);
        if (section != null) intent.putExtra("open_section", section);
        return Robolectric.buildActivity(HomeActivity.class, intent).setup();
    }

    private static Fragment shown(HomeActivity home) {
        // Runs the pending fragment transaction so the container holds the new fragment before the
        // lookup.
        ShadowLooper.idleMainLooper();
        return home.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    /** The fragment shown, and only the tab of index `tab` (-1: none) marked selected. */
    private static void assertShows(HomeActivity home, Class<?> fragment, int tab) {
        assertEquals(fragment, shown(home).getClass());
        for (int i = 0; i < TABS.length; i++) {
            // With tab -1, every indicator must be hidden.
            assertEquals(i == tab, home.findViewById(TABS[i][1]).getVisibility() == View.VISIBLE);
        }
    }

    // J7
    @Test
    public void sectionsFromExtraTabsAndTopBar() {
        loginAs(newUser("Marie", "0711111111"));
        // Both null and the unknown "other" fall back to tab 0, the feed.
        String[] sections = {null, "chat", "notification", "member", "sermons", "settings", "other"};
        int[] tabs = {0, 1, 2, 3, 4, 5, 0};
        for (int i = 0; i < sections.length; i++) {
            ActivityController<HomeActivity> c = open(sections[i]);
            assertShows(c.get(), TAB_FRAGMENTS[tabs[i]], tabs[i]);
            // Each controller is torn down before the next one is built.
            c.pause().stop().destroy();
        }
        ActivityController<HomeActivity> games = open("games");
        assertShows(games.get(), GamesFragment.class, -1);
        games.pause().stop().destroy();

        HomeActivity home = open(null).get();
        // Going from the last tab down means the first click already leaves the default feed, and
        // every click changes the selection.
        for (int i = TABS.length - 1; i >= 0; i--) {
            home.findViewById(TABS[i][0]).performClick();
            assertShows(home, TAB_FRAGMENTS[i], i);
        }
        home.findViewById(R.id.topIconGame).performClick();
        assertShows(home, GamesFragment.class, -1);
        home.findViewById(R.id.profileImage).performClick();
        assertEquals(ProfileActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.topIconHome).performClick();
        Intent dashboard = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), dashboard.getComponent().getClassName());
        // Masking with these flags lets other flags be set while requiring both of these.
        int reuse = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        assertEquals(reuse, dashboard.getFlags() & reuse);
        assertTrue(home.isFinishing());
    }

    @Test
    public void newIntentSwitchesSection() {
        // The same activity receives each new intent, and the shown section must follow it.
        loginAs(newUser("Marie", "0711111111"));
        ActivityController<HomeActivity> c = open("sermons");
        assertShows(c.get(), AlbumFragment.class, 4);
        c.newIntent(new Intent(app(), HomeActivity.class).putExtra("open_section", "chat"));
        assertShows(c.get(), ChatFragment.class, 1);
        c.newIntent(new Intent(app(), HomeActivity.class).putExtra("open_section", "games"));
        assertShows(c.get(), GamesFragment.class, -1);
    }

    // J7: tab badges; a fragment's error in the banner, cleared when the network returns and the
    // shown fragment reloads.
    @Test
    public void badgesErrorBannerAndNetworkRestored() throws Exception {
        StubServer.Account marie = newUser("Marie", "0711111111"), paul = newUser("Paul", "0722222222");
        ApiClient.setAuthToken(paul.token);
        ApiService api = ApiClient.getClient().create(ApiService.class);
        // Two messages from Paul and one like notification to Marie should give chat and
        // notification counts of 2 and 1.
        api.sendMessage(1, "Salut").execute();
        api.sendMessage(1, "Ça va ?").execute();
        server.notify(marie.user.id, paul, "post_like", "J'aime", "Paul aime votre publication", 1);
        loginAs(marie);
        // Set after login, this makes Marie's member load fail, which puts the error in the
        // banner.
        marie.user.is_blocked = true;

        HomeActivity home = open("member").get();
        TextView banner = home.findViewById(R.id.message);
        waitFor("the error banner", () -> banner.getVisibility() == View.VISIBLE);
        assertEquals(home.getString(R.string.failed_to_load_members), banner.getText().toString());

        marie.user.is_blocked = false;
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = ShadowNetwork.newInstance(1);
        // Every registered network callback gets a loss and then a return, as when the connection
        // drops and comes back.
        for (ConnectivityManager.NetworkCallback cb : shadowOf(cm).getNetworkCallbacks()) cb.onLost(network);
        for (ConnectivityManager.NetworkCallback cb : shadowOf(cm).getNetworkCallbacks()) cb.onAvailable(network);
        RecyclerView members = home.findViewById(R.id.membersRecyclerView);
        // The reload lists the two users, Marie and Paul, once the block is lifted.
        waitFor("the reloaded members", () -> members.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, banner.getVisibility());
        waitFor("the badges", () -> "2".equals(((TextView) home.findViewById(R.id.tabChatBadge)).getText().toString())
                && "1".equals(((TextView) home.findViewById(R.id.tabNotifBadge)).getText().toString()));
        assertEquals(View.VISIBLE, home.findViewById(R.id.tabChatBadge).getVisibility());
    }
}
