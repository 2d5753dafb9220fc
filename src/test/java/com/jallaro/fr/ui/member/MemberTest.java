/*
 * Exercises the member directory inside HomeActivity and the admin member map: paging, search, row
 * actions, an admin status change and a deletion, and what a plain user sees. Accounts are created
 * on the shared server before login. Screens are then built with Robolectric and polled with
 * waitFor, because loading is asynchronous. row() scrolls and idles the main looper so that a view
 * holder exists before its views are read. The map tests read marker titles from the MapView
 * overlays, so they need no map tiles.
 */
package com.jallaro.fr.ui.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.jallaro.fr.R;
import com.jallaro.fr.StandInTest;
import com.jallaro.fr.stub.StubServer.Account;
import com.jallaro.fr.ui.chat.ChatConversationActivity;
import com.jallaro.fr.ui.home.HomeActivity;
import com.jallaro.fr.ui.profile.ProfileActivity;

import org.junit.Test;
import org.osmdroid.api.IGeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Issue 7: the member directory (J26) and the admin's member map (J24). */
public class MemberTest extends StandInTest {

    private static List<String> markers(MapView map) {
        List<String> titles = new ArrayList<>();
        // Only Marker overlays are collected and other overlays are skipped, so the list size is
        // the number of placed members.
        for (Overlay o : map.getOverlays()) if (o instanceof Marker) titles.add(((Marker) o).getTitle());
        return titles;
    }

    private static Account located(String name, String phone, double lat, double lon) {
        Account a = newUser(name, phone);
        // Coordinates are set on the account's user before any screen loads. An account made with
        // plain newUser gets no marker, as the count of two in the admin test shows.
        a.user.latitude = lat;
        a.user.longitude = lon;
        return a;
    }

    // J24: tiles need the internet; the markers are placed anyway.
    @Test
    public void adminMapPlacesMembersWithCoordinatesAndFocusesOne() {
        located("Marie", "0711111111", 6.8, -5.27);
        Account paul = located("Paul", "0722222222", 5.35, -4.0);
        newUser("Zoe", "0733333333");
        loginAs(admin());
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class,
                new Intent(app(), ProfileActivity.class).putExtra("profile_user_id", paul.user.id)).setup().get();
        profile.findViewById(R.id.adminMapButton).performClick();
        // The admin map button starts the map with the viewed profile's user id as focus_user_id,
        // and the map activity is then built from that exact intent.
        Intent open = Shadows.shadowOf(profile).getNextStartedActivity();
        assertEquals(paul.user.id, open.getIntExtra("focus_user_id", 0));

        MemberMapActivity a = Robolectric.buildActivity(MemberMapActivity.class, open).setup().get();
        MapView map = a.findViewById(R.id.memberMapView);
        // Three accounts exist, but only the two with coordinates get markers. Their titles are
        // the full names that newUser gives.
        waitFor("the markers", () -> markers(map).size() == 2);
        assertTrue(markers(map).contains("Paul Test") && markers(map).contains("Marie Test"));
        // Runs the main-looper tasks due within 100 ms before the center and zoom are read.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        IGeoPoint center = map.getMapCenter();
        // Focusing centres the map on the focused member's coordinates, 5.35 and -4.0, at zoom 10,
        // each within 0.01.
        assertEquals(5.35, center.getLatitude(), 0.01);
        assertEquals(-4.0, center.getLongitude(), 0.01);
        assertEquals(10.0, map.getZoomLevelDouble(), 0.01);
        assertEquals(View.GONE, a.findViewById(R.id.mapEmpty).getVisibility());
    }

    /** The map is admin-only: a user who opens it gets the empty state, no marker. */
    @Test
    public void mapRefusedToAUserShowsEmpty() {
        located("Paul", "0722222222", 5.35, -4.0);
        loginAs(newUser("Marie", "0711111111"));
        MemberMapActivity a = Robolectric.buildActivity(MemberMapActivity.class).setup().get();
        waitFor("the empty state", () -> a.findViewById(R.id.mapEmpty).getVisibility() == View.VISIBLE);
        assertTrue(markers(a.findViewById(R.id.memberMapView)).isEmpty());
        // The server log shows that the map request was sent, so the empty state follows the
        // server's answer rather than a skipped request.
        assertTrue(server.log.contains("GET members/map.php"));
    }

    private static View row(RecyclerView rv, int position) {
        // Scrolling and then idling lets the RecyclerView bind the row.
        // findViewHolderForAdapterPosition returns null for an unbound position, and the next line
        // would then throw.
        rv.scrollToPosition(position);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String name(RecyclerView rv, int position) {
        return ((TextView) row(rv, position).findViewById(R.id.memberName)).getText().toString();
    }

    // J26
    @Test
    public void directoryPagesSearchesMessagesOpensProfilesAndAdminManagesMembers() {
        // The %02d formats give names Membre01 to Membre22 and distinct phone numbers. With the
        // account created next, the list reaches 23 rows: a first page of 20, then a second page
        // of 3.
        for (int i = 1; i <= 22; i++) newUser(String.format("Membre%02d", i), String.format("07000001%02d", i));
        Account zoe = newUser("Zoe", "0733333333");
        loginAs(admin());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(app(), HomeActivity.class).putExtra("open_section", "member")).setup().get();
        RecyclerView rv = home.findViewById(R.id.membersRecyclerView);
        waitFor("the first page", () -> rv.getAdapter().getItemCount() == 20);
        // Scrolling far past the end reaches the bottom of the list, which loads the next page.
        rv.scrollBy(0, 100_000);
        waitFor("the second page", () -> rv.getAdapter().getItemCount() == 23);
        // The account created last is at index 22, the final row.
        assertEquals("Zoe Test", name(rv, 22));

        ((EditText) home.findViewById(R.id.searchEditText)).setText("zoe");
        // Advances the main looper 400 ms so that a search started with a delay after typing can
        // run. The lowercase query still matches exactly one row.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        waitFor("the search", () -> rv.getAdapter().getItemCount() == 1);
        assertEquals("Zoe Test", name(rv, 0));

        // getNextStartedActivity consumes the recorded intent, so the chat check below reads the
        // next one and not the profile intent again.
        row(rv, 0).performClick();
        Intent profile = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(zoe.user.id, profile.getIntExtra("profile_user_id", 0));
        row(rv, 0).findViewById(R.id.memberMessageBtn).performClick();
        // The chat opens only after an asynchronous step that yields a chat_id above 0, so the
        // test waits for the start rather than reading it at once.
        Intent chat = waitForStarted(home);
        assertEquals(ChatConversationActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(zoe.user.id, chat.getIntExtra("other_user_id", 0));
        assertTrue(chat.getIntExtra("chat_id", 0) > 0);

        row(rv, 0).findViewById(R.id.memberAdminBtn).performClick();
        // Item 0 of the admin dialog sets the status to member. The wait checks both the server
        // account and the badge in the refreshed row.
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor("member status", () -> "member".equals(zoe.user.member_status)
                && home.getString(R.string.member_badge).equals(((TextView) row(rv, 0).findViewById(R.id.memberStatus)).getText().toString()));
        row(rv, 0).findViewById(R.id.memberAdminBtn).performClick();
        // Item 2 asks for confirmation, and its positive button deletes the member. The filtered
        // list then empties and the server no longer holds the account.
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the deletion", () -> rv.getAdapter().getItemCount() == 0);
        assertNull(server.accounts.get(zoe.user.id));

        Toolbar toolbar = home.findViewById(R.id.memberToolbar);
        // Triggers the member toolbar's map action as a menu selection would, which for the admin
        // starts MemberMapActivity.
        toolbar.getMenu().performIdentifierAction(R.id.action_member_map, 0);
        assertEquals(MemberMapActivity.class.getName(),
                Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** A user gets neither the admin button nor the map. */
    @Test
    public void directoryHidesAdminControlsFromAUser() {
        newUser("Paul", "0722222222");
        loginAs(newUser("Marie", "0711111111"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(app(), HomeActivity.class).putExtra("open_section", "member")).setup().get();
        RecyclerView rv = home.findViewById(R.id.membersRecyclerView);
        // Two rows mean the list has loaded, so the button visibility is read from a bound row.
        waitFor("the list", () -> rv.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, row(rv, 0).findViewById(R.id.memberAdminBtn).getVisibility());
        // The map menu item exists for a plain user but is not visible.
        assertFalse(((Toolbar) home.findViewById(R.id.memberToolbar)).getMenu().findItem(R.id.action_member_map).isVisible());
    }
}
