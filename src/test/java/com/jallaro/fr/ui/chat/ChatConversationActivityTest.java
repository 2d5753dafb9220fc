/*
 * Drives ChatConversationActivity under Robolectric against the stub server and checks each
 * behaviour from both sides: what the activity shows and what the server then holds. The @Before
 * method gives every test a fresh private chat between two new users, with one of them logged in.
 * Tests that need a group or the admin create it or log in again themselves. Each test opens the
 * activity with openChat, acts on its views and dialogs, then waits with waitFor for the
 * asynchronous result before asserting. The small helpers read the message list, the header status
 * and the server's copy of the history.
 */
package com.jallaro.fr.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallaro.fr.R;
import com.jallaro.fr.data.local.AppDatabase;
import com.jallaro.fr.model.ChatConversation;
import com.jallaro.fr.model.Message;
import com.jallaro.fr.stub.StubServer.Account;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ChatConversationActivityTest extends ChatStandIn {

    /**
     * The two accounts of the private chat; marie is logged in, so messages from the other side
     * always come from paul.
     */
    private Account marie, paul;
    /**
     * Id of the private chat created in privateChat, used both to open the activity and to query
     * the server.
     */
    private int chat;

    /** Marie and Paul's private chat, Marie logged in. */
    @Before
    public void privateChat() {
        marie = newUser("Marie", "0711111111");
        paul = newUser("Paul", "0722222222");
        // The chat is created by the other user with the logged-in user's id, so the logged-in
        // user is a member without having created it.
        chat = as(paul, api -> api.createPrivateChat(marie.user.id)).chat_id;
        loginAs(marie);
    }

    private static RecyclerView list(Activity a) {
        return a.findViewById(R.id.messagesRecycler);
    }

    private static String status(Activity a) {
        return ((TextView) a.findViewById(R.id.headerStatus)).getText().toString();
    }

    /** Waits until the first load has been handled (its spinner hidden). */
    private static void loaded(Activity a) {
        // Waiting for the spinner matters where a test then asserts an empty list: a count of 0
        // already holds before the load, so without the wait that check proves nothing.
        waitFor("the first load", () -> a.findViewById(R.id.messagesProgress).getVisibility() == View.GONE);
    }

    private List<Message> onServer() {
        // since_id 0 returns the whole history, read with the other member's account so the result
        // reflects the server rather than the app's cache.
        return as(paul, api -> api.getMessages(chat, 0)).messages;
    }

    /**
     * J31: in an empty conversation the other side's first message shows on the 5 s poll, the next
     * on the push broadcast; typing and presence show in the header; the chat is marked read and
     * the messages stay in Room for an offline visit. since_id gives only the newer ones.
     */
    @Test
    public void conversationReceivesByPollAndBroadcast() {
        // The null chat type and false read-only flag open an ordinary private conversation.
        ChatConversationActivity conv = openChat(chat, "Paul Test", paul.user.id, null, false);
        loaded(conv);
        assertEquals(0, list(conv).getAdapter().getItemCount());

        int first = as(paul, api -> api.sendMessage(chat, "Premier message")).message_id;
        as(paul, api -> api.setTypingStatus(chat, 1));
        // Advancing the main looper's clock by 5 seconds fires the poll; the typing flag set just
        // before comes back with it, so the header shows the typing text rather than a presence.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        waitFor("the poll", () -> list(conv).getAdapter().getItemCount() == 1);
        assertEquals("Premier message", text(row(list(conv), 0), R.id.messageText));
        assertEquals(conv.getString(R.string.typing_indicator), status(conv));

        as(paul, api -> api.sendMessage(chat, "Deuxième"));
        // The heartbeat marks the sender as online, which is why the header switches to the
        // active-now text once the broadcast's fetch has run.
        as(paul, api -> api.heartbeat());
        // No clock advance follows, so the list growing to 2 comes from the fetch this broadcast
        // for the open chat_id starts, not from the poll.
        LocalBroadcastManager.getInstance(app()).sendBroadcast(
                new Intent("com.jallaro.fr.NEW_CHAT_MESSAGE").putExtra("chat_id", chat));
        waitFor("the broadcast's fetch", () -> list(conv).getAdapter().getItemCount() == 2);
        assertEquals(conv.getString(R.string.active_now), status(conv));
        // The unread count falls to 0 once the activity has marked the conversation read on the
        // server.
        waitFor("the read mark", () -> as(marie, api -> api.getChatList()).chats.get(0).unread_count == 0);

        // With the first message's id as since_id, only the later of the two messages comes back:
        // a count of 1, holding "Deuxième".
        List<Message> newer = as(marie, api -> api.getMessages(chat, first)).messages;
        assertEquals(1, newer.size());
        assertEquals("Deuxième", newer.get(0).message);

        // Both messages must be in Room before the network goes away, or the offline visit could
        // show fewer than 2.
        waitFor("the cache", () -> off(() -> AppDatabase.getInstance(app()).messageDao().getByChatId(chat)).size() == 2);
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the second activity finds no connection and fills its list
        // from the cached rows.
        shadowOf(cm).setActiveNetworkInfo(null);
        ChatConversationActivity offline = openChat(chat, "Paul Test", paul.user.id, null, false);
        waitFor("the cached messages", () -> list(offline).getAdapter().getItemCount() == 2);
        assertEquals("Deuxième", text(row(list(offline), 1), R.id.messageText));
    }

    /** J31: typing is reported to the other side; a text and a picked image are sent. */
    @Test
    public void conversationSendsTextImageAndTyping() {
        ChatConversationActivity conv = openChat(chat, "Paul Test", paul.user.id, null, false);
        ((TextView) conv.findViewById(R.id.messageInput)).setText("Salut Paul");
        // Setting text in the input is enough to report typing; the other side sees is_typing 1 in
        // the presence part of getMessages.
        waitFor("the typing report", () -> as(paul, api -> api.getMessages(chat, 0)).presence.is_typing == 1);

        conv.findViewById(R.id.sendButton).performClick();
        waitFor("the sent message", () -> list(conv).getAdapter().getItemCount() == 1);
        assertEquals("Salut Paul", onServer().get(0).message);
        // Sending clears the typing state, so is_typing is back to 0 after the send.
        assertEquals(0, as(paul, api -> api.getMessages(chat, 0)).presence.is_typing);

        conv.findViewById(R.id.attachImageButton).performClick();
        // The attach button starts an activity for result; its intent is fed back with an image
        // Uri to stand for the user's pick.
        Intent pick = shadowOf(conv).getNextStartedActivityForResult().intent;
        shadowOf(conv).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(pickedImage("photo.png")));
        // The preview container shows after a successful pick and is hidden again once the image
        // is sent.
        assertEquals(View.VISIBLE, conv.findViewById(R.id.chatImagePreviewContainer).getVisibility());
        conv.findViewById(R.id.sendButton).performClick();
        waitFor("the sent image", () -> list(conv).getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, row(list(conv), 1).findViewById(R.id.messageImage).getVisibility());
        assertEquals(View.GONE, conv.findViewById(R.id.chatImagePreviewContainer).getVisibility());
        Message image = onServer().get(1);
        assertEquals("image", image.message_type);
        // The image message's file_url points to a stored file with a non-empty body.
        assertTrue(fetch(image.file_url).length > 0);

        // A picked item that decodes to no bitmap is refused with a toast, and sending stays possible.
        Uri notes = Uri.parse("content://gallery.test/files/notes.txt");
        // The registered stream yields a single byte, which is not an image.
        shadowOf(app().getContentResolver()).registerInputStreamSupplier(notes, () -> new ByteArrayInputStream(new byte[] {'a'}));
        conv.findViewById(R.id.attachImageButton).performClick();
        shadowOf(conv).receiveResult(shadowOf(conv).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(notes));
        ShadowBitmapFactory.setAllowInvalidImageData(false); // after the preview: BitmapFactory now gives null, as on a device
        conv.findViewById(R.id.sendButton).performClick();
        assertEquals(conv.getString(R.string.failed_to_process_image), ShadowToast.getTextOfLatestToast());
        // The send button is still enabled after the refusal, so a failed image does not leave the
        // screen stuck.
        assertTrue(conv.findViewById(R.id.sendButton).isEnabled());
    }

    /** J32: the other side's message can only be copied; one's own is edited (shown edited) and deleted. */
    @Test
    public void messageActionsCopyEditDelete() {
        as(paul, api -> api.sendMessage(chat, "Bonjour"));
        as(marie, api -> api.sendMessage(chat, "Salut"));
        ChatConversationActivity conv = openChat(chat, "Paul Test", paul.user.id, null, false);
        waitFor("the messages", () -> list(conv).getAdapter().getItemCount() == 2);

        // Row 0 is the other user's message; its popup has a single item, id 1, which copies.
        PopupMenu theirs = menuOf(row(list(conv), 0));
        assertEquals(1, theirs.getMenu().size());
        choose(theirs, 1);
        ClipboardManager clip = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        // Choosing item 1 has put the message text on the system clipboard.
        assertEquals("Bonjour", clip.getPrimaryClip().getItemAt(0).getText().toString());

        // Item 2 on one's own message opens an edit dialog whose view is the EditText.
        AlertDialog edit = (AlertDialog) nextDialog(() -> choose(menuOf(row(list(conv), 1)), 2));
        ((EditText) shadowOf(edit).getView()).setText("Salut à tous");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The edited label appears only after the server has accepted the edit and the row is
        // bound again.
        waitFor("the edit", () -> row(list(conv), 1).findViewById(R.id.editedLabel).getVisibility() == View.VISIBLE);
        assertEquals("Salut à tous", text(row(list(conv), 1), R.id.messageText));
        assertEquals(1, onServer().get(1).is_edited);

        // Item 3 asks for confirmation before deleting; the positive button confirms.
        AlertDialog delete = (AlertDialog) nextDialog(() -> choose(menuOf(row(list(conv), 1)), 3));
        delete.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the deletion", () -> list(conv).getAdapter().getItemCount() == 1);
        // One message is left on the server, the other user's.
        assertEquals(1, onServer().size());
    }

    /** Editing: only within 10 minutes, and only one's own message; the server refuses the rest. */
    @Test
    public void editWindowAndOwnMessagesOnly() {
        int theirs = as(paul, api -> api.sendMessage(chat, "Bonjour")).message_id;
        int mine = as(marie, api -> api.sendMessage(chat, "Salut")).message_id;
        // editMessage on someone else's message gives null and leaves its text unchanged.
        assertNull(as(marie, api -> api.editMessage(theirs, "Changé")));
        assertEquals("Bonjour", onServer().get(0).message);

        // One hour east, every stored "yyyy-MM-dd HH:mm:ss" reads an hour earlier, on the server and
        // in the app alike: the message is then an hour old.
        TimeZone zone = TimeZone.getDefault();
        // 3_600_000 ms is one hour, added to the offset in force right now; 60 minutes is six
        // times the 10-minute edit window.
        TimeZone.setDefault(new SimpleTimeZone(zone.getOffset(System.currentTimeMillis()) + 3_600_000, "later"));
        try {
            ChatConversationActivity conv = openChat(chat, "Paul Test", paul.user.id, null, false);
            waitFor("the messages", () -> list(conv).getAdapter().getItemCount() == 2);
            PopupMenu old = menuOf(row(list(conv), 1));
            // For one's own message past the window, the edit item (id 2) is gone while delete (id
            // 3) is still offered.
            assertNull("no edit after 10 minutes", old.getMenu().findItem(2));
            assertTrue(old.getMenu().findItem(3) != null);
            // The server applies the same window and refuses the edit.
            assertNull(as(marie, api -> api.editMessage(mine, "Changé")));
        } finally {
            // Restoring the zone in finally keeps the shift out of later tests even when an
            // assertion fails.
            TimeZone.setDefault(zone);
        }
        // With the zone restored, one's own message still holds its original text.
        assertEquals("Salut", onServer().get(1).message);
    }

    /** A user outside a conversation sees none of it and can't write in it. */
    @Test
    public void nonMemberIsRefused() {
        as(paul, api -> api.sendMessage(chat, "Bonjour"));
        // A third user, who is in neither side of the private chat, is logged in before the
        // activity opens.
        loginAs(newUser("Jean", "0733333333"));
        ChatConversationActivity conv = openChat(chat, "Paul Test", paul.user.id, null, false);
        loaded(conv);
        // After the load the list is empty, even though the chat holds a message.
        assertEquals(0, list(conv).getAdapter().getItemCount());
        ((TextView) conv.findViewById(R.id.messageInput)).setText("Coucou");
        conv.findViewById(R.id.sendButton).performClick();
        // The refusal arrives as the send-failed toast, so the test waits for it rather than
        // checking right after the click.
        waitFor("the refusal", () -> conv.getString(R.string.send_failed).equals(ShadowToast.getTextOfLatestToast()));
        // The server still holds only the original message.
        assertEquals(1, onServer().size());
    }

    private static RequestBody part(String text) {
        // Plain-text multipart part, used for createGroupChat's name and member-list fields.
        return RequestBody.create(text, MediaType.parse("text/plain"));
    }

    private static String[] items(AlertDialog d) {
        // Reads the labels of a list dialog so tests can compare them as strings.
        CharSequence[] items = shadowOf(d).getItems();
        String[] out = new String[items.length];
        for (int i = 0; i < items.length; i++) out[i] = items[i].toString();
        return out;
    }

    private AlertDialog groupOptions(Activity conv) {
        // In a group the header's profile button opens the options dialog; nextDialog gives back
        // the dialog that the click shows.
        return (AlertDialog) nextDialog(() -> conv.findViewById(R.id.headerProfileButton).performClick());
    }

    /** J33: the admin renames a group and changes then removes its icon, adds and removes members, deletes it. */
    @Test
    public void adminManagesGroup() {
        Account jean = newUser("Jean", "0733333333");
        loginAs(admin());
        // The member list is sent as array text, for ids 3 and 4 "[3,4]"; the admin creates the
        // group with both private-chat users in it.
        int group = as(admin(), api -> api.createGroupChat(part("Chorale"),
                part("[" + marie.user.id + "," + paul.user.id + "]"), null)).chat_id;
        ChatConversationActivity conv = openChat(group, "Chorale", 0, "group", false);
        AlertDialog options = groupOptions(conv);
        // For a non-default group the admin gets five options; the indices used below are 0 edit,
        // 1 add member, 2 remove member, 3 delete, 4 view members.
        assertEquals(5, options.getListView().getCount());

        AlertDialog edit = (AlertDialog) nextDialog(() -> shadowOf(options).clickOnItem(0));
        ((TextView) edit.findViewById(R.id.groupNameInput)).setText("Chorale des jeunes");
        edit.findViewById(R.id.pickIconBtn).performClick();
        Intent pick = shadowOf(conv).getNextStartedActivityForResult().intent;
        shadowOf(conv).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(pickedImage("icon.png")));
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the new name", () -> ((TextView) conv.findViewById(R.id.headerName)).getText().toString()
                .equals("Chorale des jeunes"));
        String icon = groupRow(group).icon_url;
        assertTrue(fetch(icon).length > 0);
        AlertDialog noIcon = (AlertDialog) nextDialog(() -> shadowOf(groupOptions(conv)).clickOnItem(0));
        // In the edit dialog opened again, the neutral button removes the icon, after which
        // icon_url reads null.
        noIcon.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        waitFor("the icon removed", () -> groupRow(group).icon_url == null);

        AlertDialog add = (AlertDialog) nextDialog(() -> shadowOf(groupOptions(conv)).clickOnItem(1));
        // The only account outside the group, the third one, heads the add list.
        assertEquals("Jean Test", items(add)[0]);
        shadowOf(add).clickOnItem(0);
        waitFor("Jean added", () -> members(group).contains(jean.user.id));

        AlertDialog remove = (AlertDialog) nextDialog(() -> shadowOf(groupOptions(conv)).clickOnItem(2));
        // Three removable members are listed; the index is looked up by label so the test does not
        // depend on their order.
        assertEquals(3, items(remove).length);
        shadowOf(remove).clickOnItem(Arrays.asList(items(remove)).indexOf("Paul Test"));
        waitFor("Paul removed", () -> !members(group).contains(paul.user.id));

        AlertDialog view = (AlertDialog) nextDialog(() -> shadowOf(groupOptions(conv)).clickOnItem(4));
        // After one member added and one removed, the view list shows three entries.
        assertEquals(3, items(view).length);

        AlertDialog delete = (AlertDialog) nextDialog(() -> shadowOf(groupOptions(conv)).clickOnItem(3));
        delete.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deleting the group finishes the activity.
        waitFor("the group deleted", conv::isFinishing);
        assertTrue(as(marie, api -> api.getChatList()).chats.stream().noneMatch(c -> c.chat_id == group));
    }

    private ChatConversation groupRow(int group) {
        // Looks the group up in a member's chat list, so name and icon are checked as members see
        // them; get() throws if the group is absent.
        return as(marie, api -> api.getChatList()).chats.stream().filter(c -> c.chat_id == group).findFirst().get();
    }

    private List<Integer> members(int group) {
        // Member ids of the group as the admin's API call returns them.
        return as(admin(), api -> api.getGroupMembers(group)).members.stream().map(u -> u.id).collect(Collectors.toList());
    }

    /** J33: the default group offers no removal nor deletion; a user only sees the members. */
    @Test
    public void groupOptionsFollowRights() {
        // The default group is the chat with is_default 1 in the logged-in user's list.
        int community = as(marie, api -> api.getChatList()).chats.stream()
                .filter(c -> c.is_default == 1).findFirst().get().chat_id;
        ChatConversationActivity byUser = openChat(community, "Communauté", 0, "group", false);
        AlertDialog members = groupOptions(byUser);
        // A plain user gets the member list directly, titled with group_members_title, instead of
        // an options menu.
        assertEquals(shadowOf(members).getTitle().toString(), byUser.getString(R.string.group_members_title));
        assertEquals(3, items(members).length);

        loginAs(admin());
        ChatConversationActivity byAdmin = openChat(community, "Communauté", 0, "group", false);
        // For the default group the admin's options lack remove and delete: only edit, add member
        // and view members, in that order.
        assertEquals(Arrays.asList(byAdmin.getString(R.string.group_action_edit),
                byAdmin.getString(R.string.group_action_add_member), byAdmin.getString(R.string.group_action_view_members)),
                Arrays.asList(items(groupOptions(byAdmin))));
    }

    /** J34: the admin reads users' conversation without writing, deletes a message, then the conversation. */
    @Test
    public void monitoredConversationDeletesOnly() {
        as(paul, api -> api.sendMessage(chat, "Bonjour"));
        as(marie, api -> api.sendMessage(chat, "Salut"));
        loginAs(admin());
        // admin_monitor with the true flag opens the conversation read-only for the admin, who is
        // not a member of it.
        ChatConversationActivity conv = openChat(chat, "Test et Test", 0, "admin_monitor", true);
        waitFor("the messages", () -> list(conv).getAdapter().getItemCount() == 2);
        // The input is disabled and the send button gone: the admin can read but not write.
        assertFalse(conv.findViewById(R.id.messageInput).isEnabled());
        assertEquals(View.GONE, conv.findViewById(R.id.sendButton).getVisibility());

        PopupMenu menu = menuOf(row(list(conv), 0));
        // The monitored message offers no edit item; delete (id 3) remains.
        assertNull(menu.getMenu().findItem(2));
        AlertDialog delete = (AlertDialog) nextDialog(() -> choose(menu, 3));
        delete.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the deletion", () -> list(conv).getAdapter().getItemCount() == 1);
        // The first message was deleted, so the other one is now first on the server.
        assertEquals("Salut", onServer().get(0).message);

        // In monitor mode the header's profile button asks to delete the whole conversation.
        AlertDialog end = (AlertDialog) nextDialog(() -> conv.findViewById(R.id.headerProfileButton).performClick());
        end.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the conversation deleted", conv::isFinishing);
        // Checked with a member's account: the chat is gone from their list.
        assertTrue(as(paul, api -> api.getChatList()).chats.stream().noneMatch(c -> c.chat_id == chat));
    }
}
