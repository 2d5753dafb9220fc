/*
 * Drives the chat list that HomeActivity shows when opened with the open_section extra set to
 * chat, against the stub server. Tests set up users and chats through the API, log in, open the
 * tab and wait for the RecyclerView to fill before checking rows, badges, the intents that taps
 * start and the Room cache used offline. The admin case covers the second tab of monitored
 * conversations, and the search and group-creation cases drive the dialogs of the new-chat button.
 * The last case keeps one HomeActivity through its controller to see the badge change on resume.
 */
package com.jallaro.fr.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jallaro.fr.R;
import com.jallaro.fr.data.local.AppDatabase;
import com.jallaro.fr.model.ChatConversation;
import com.jallaro.fr.stub.StubServer.Account;
import com.jallaro.fr.ui.home.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

public class ChatFragmentTest extends ChatStandIn {

    private HomeActivity openChatTab() {
        Intent i = new Intent(app(), HomeActivity.class).putExtra("open_section", "chat");
        // setup() takes the activity through create, start and resume, so the list begins loading
        // at once.
        return Robolectric.buildActivity(HomeActivity.class, i).setup().get();
    }

    private static RecyclerView list(HomeActivity home) {
        return home.findViewById(R.id.chatRecycler);
    }

    /** J28: the list shows each conversation with its photo or icon, last message, time and badges, and again offline from Room. */
    @Test
    public void listShowsConversationsAndCachesThem() {
        Account marie = newUser("Marie", "0711111111"), paul = newUser("Paul", "0722222222");
        // The file is stored on the stub server and the profile_photo field points to it, so the
        // row's avatar load shows up in the server log.
        server.putFile("profile/paul.jpg", new byte[]{1, 2, 3});
        paul.user.profile_photo = "uploads/profile/paul.jpg";
        int chat = as(paul, api -> api.createPrivateChat(marie.user.id)).chat_id;
        as(paul, api -> api.sendMessage(chat, "Bonjour Marie"));
        as(paul, api -> api.heartbeat());
        loginAs(marie);

        HomeActivity home = openChatTab();
        // Two rows: the private chat and the default group the new user belongs to.
        waitFor("the list", () -> list(home).getAdapter().getItemCount() == 2);
        View row = row(list(home), 0);
        assertEquals("Paul Test", text(row, R.id.nameText));
        assertEquals("Bonjour Marie", text(row, R.id.lastMessageText));
        // One unread message from the other user gives the badge "1".
        assertEquals("1", text(row, R.id.unreadBadge));
        // The heartbeat before login makes the other user show as online.
        assertEquals(View.VISIBLE, row.findViewById(R.id.onlineBadge).getVisibility());
        assertFalse(text(row, R.id.timeText).isEmpty());
        // The photo is checked through the server log, since the request is what the test can
        // observe.
        waitFor("Paul's photo", () -> server.log.contains("GET uploads/profile/paul.jpg"));
        View group = row(list(home), 1);
        assertEquals("Communauté", text(group, R.id.nameText));
        assertEquals(View.GONE, group.findViewById(R.id.unreadBadge).getVisibility());
        assertEquals(View.GONE, group.findViewById(R.id.onlineBadge).getVisibility());
        // A group without an icon falls back to the ic_group drawable.
        assertEquals(R.drawable.ic_group,
                shadowOf(((ImageView) group.findViewById(R.id.avatarImage)).getDrawable()).getCreatedFromResId());

        // Both rows must be in Room before the network goes away, so the offline list has
        // something to show.
        waitFor("the cache", () -> off(() -> AppDatabase.getInstance(app()).chatDao().getAll()).size() == 2);
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the second HomeActivity builds its list from Room.
        shadowOf(cm).setActiveNetworkInfo(null);
        HomeActivity offline = openChatTab();
        waitFor("the cached list", () -> list(offline).getAdapter().getItemCount() == 2);
        assertEquals("Bonjour Marie", text(row(list(offline), 0), R.id.lastMessageText));
    }

    /** J28: an admin's own chats on the first tab, users' conversations (read-only, delete-all) on the second. */
    @Test
    public void adminTabsSplitOwnAndMonitoredChats() {
        Account marie = newUser("Marie", "0711111111"), paul = newUser("Paul", "0722222222");
        paul.user.lastname = "Kone";
        int chat = as(paul, api -> api.createPrivateChat(marie.user.id)).chat_id;
        // The admin is not a member of the private chat, so the first tab shows only the default
        // group.
        loginAs(admin());

        HomeActivity home = openChatTab();
        waitFor("the list", () -> list(home).getAdapter().getItemCount() == 1);
        assertEquals("Communauté", text(row(list(home), 0), R.id.nameText));
        home.findViewById(R.id.admin_chat_nav_users).performClick();
        // The users' tab names the private chat by its members' last names joined by "et": the
        // changed one and the default one.
        waitFor("the users' tab", () -> list(home).getAdapter().getItemCount() == 1
                && text(row(list(home), 0), R.id.nameText).equals("Kone et Test"));

        row(list(home), 0).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(chat, open.getIntExtra("chat_id", 0));
        assertEquals("admin_monitor", open.getStringExtra("chat_type"));
        // Tapping a monitored conversation opens it read-only with the right to delete every
        // message.
        assertTrue(open.getBooleanExtra("read_only", false) && open.getBooleanExtra("can_delete_all", false));
    }

    /** J29: a search of 2+ letters lists users; a tap creates the private chat, a second one reopens it. */
    @Test
    public void searchOpensOrReopensPrivateChat() {
        Account marie = newUser("Marie", "0711111111"), paul = newUser("Paul", "0722222222");
        loginAs(marie);
        HomeActivity home = openChatTab();
        int[] chatIds = new int[2];
        // The same search runs twice: the first tap creates the chat, the second must reopen it.
        for (int i = 0; i < 2; i++) {
            home.findViewById(R.id.fabNewChat).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            RecyclerView results = dialog.findViewById(R.id.searchRecycler);
            ((TextView) dialog.findViewById(R.id.searchInput)).setText("P");
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // One letter sends no request even after 1 second: the log count stays at i, the
            // searches made in earlier rounds.
            assertEquals("one letter: no search", i, Collections.frequency(server.log, "GET chat/search_users.php"));
            ((TextView) dialog.findViewById(R.id.searchInput)).setText("Pau");
            // Advancing 400 ms on the main looper lets the delayed search for "Pau" go out.
            ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
            waitFor("the results", () -> results.getAdapter().getItemCount() == 1);
            assertEquals("Paul Test", text(row(results, 0), R.id.nameText));
            row(results, 0).performClick();
            Intent open = waitForStarted(home);
            assertEquals(ChatConversationActivity.class.getName(), open.getComponent().getClassName());
            assertEquals(paul.user.id, open.getIntExtra("other_user_id", 0));
            // Kept per round so both taps' chat ids can be compared.
            chatIds[i] = open.getIntExtra("chat_id", 0);
        }
        assertTrue(chatIds[0] > 0);
        // The second tap gets the same id, so no second chat is created.
        assertEquals("the same chat reopened", chatIds[0], chatIds[1]);
    }

    /** J30: the admin names a group, picks its members from the directory and an icon. */
    @Test
    public void adminCreatesGroupWithMembersAndIcon() {
        Account marie = newUser("Marie", "0711111111"), paul = newUser("Paul", "0722222222");
        newUser("Jean", "0733333333");
        loginAs(admin());
        HomeActivity home = openChatTab();
        AlertDialog kind = (AlertDialog) nextDialog(() -> home.findViewById(R.id.fabNewChat).performClick());
        // In the admin's kind dialog, item 1 leads to group creation.
        AlertDialog create = (AlertDialog) nextDialog(() -> shadowOf(kind).clickOnItem(1));
        ((TextView) create.findViewById(R.id.groupNameInput)).setText("Chorale");
        // The member picker is enabled only once the user directory has loaded.
        waitFor("the directory", () -> create.findViewById(R.id.pickMembersBtn).isEnabled());

        AlertDialog pick = (AlertDialog) nextDialog(() -> create.findViewById(R.id.pickMembersBtn).performClick());
        // The directory by name: Jean, Marie, Paul.
        shadowOf(pick).clickOnItem(1);
        // Items 1 and 2 select the second and third names, leaving the first out of the group.
        shadowOf(pick).clickOnItem(2);
        pick.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        create.findViewById(R.id.pickIconBtn).performClick();
        Intent picker = shadowOf(home).getNextStartedActivityForResult().intent;
        // The icon button uses ACTION_PICK; the result is fed back with an image Uri.
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(pickedImage("icon.png")));

        create.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent open = waitForStarted(home);
        if (open.getComponent() == null) open = waitForStarted(home); // the icon picker's intent may come first
        assertEquals(ChatConversationActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("group", open.getStringExtra("chat_type"));
        assertEquals("Chorale", open.getStringExtra("other_name"));
        int chat = open.getIntExtra("chat_id", 0);

        // The creating admin is a member too, listed first, followed by the two picked users.
        assertEquals(Arrays.asList(admin().user.id, marie.user.id, paul.user.id), as(paul, api -> api.getGroupMembers(chat))
                .members.stream().map(u -> u.id).collect(Collectors.toList()));
        ChatConversation group = as(marie, api -> api.getChatList()).chats.stream()
                .filter(c -> c.chat_id == chat).findFirst().get();
        assertEquals("Chorale", group.name);
        assertEquals(69, fetch(group.icon_url).length);
    }

    /** Opening a conversation marks it read: back on the list its unread badge is gone. */
    @Test
    public void unreadBadgeFallsOnceRead() {
        Account marie = newUser("Marie", "0711111111"), paul = newUser("Paul", "0722222222");
        int chat = as(paul, api -> api.createPrivateChat(marie.user.id)).chat_id;
        as(paul, api -> api.sendMessage(chat, "Bonjour"));
        as(paul, api -> api.sendMessage(chat, "Tu es là ?"));
        loginAs(marie);
        // Keeping the controller lets the test pause and resume the same HomeActivity later.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(app(), HomeActivity.class).putExtra("open_section", "chat")).setup();
        waitFor("the badge", () -> list(home.get()).getAdapter().getItemCount() == 2
                && text(row(list(home.get()), 0), R.id.unreadBadge).equals("2"));

        row(list(home.get()), 0).performClick();
        // The conversation is built from the intent the tap started; its setup marks the chat
        // read.
        Robolectric.buildActivity(ChatConversationActivity.class, shadowOf(home.get()).getNextStartedActivity()).setup();
        waitFor("the read mark", () -> as(marie, api -> api.getChatList()).chats.get(0).unread_count == 0);
        // Pausing and resuming makes the list load again, which is when the badge picks up the
        // read mark.
        home.pause().resume();
        waitFor("the badge to go", () -> row(list(home.get()), 0).findViewById(R.id.unreadBadge).getVisibility() == View.GONE);
    }
}
