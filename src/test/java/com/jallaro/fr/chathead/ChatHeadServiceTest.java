/*
 * Robolectric tests of `ChatHeadService`, the floating chat bubble with its expanded chat and its
 * close target, each an overlay window. Before each test Paul opens a private chat with Marie,
 * Marie is logged in and the shadow reports the overlay permission as granted. The tests find the
 * windows among the views added to the `WindowManager`, by a child view id or by the not-touchable
 * flag. They drive the windows with synthetic touch events, clicks, local broadcasts and repeated
 * `startCommand` calls. They then check what the server holds by reading messages with Paul's
 * token.
 */
package com.jallaro.fr.chathead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallaro.fr.R;
import com.jallaro.fr.model.Message;
import com.jallaro.fr.stub.StubServer.Account;
import com.jallaro.fr.ui.chat.ChatConversationActivity;
import com.jallaro.fr.ui.chat.ChatHeadImagePickerActivity;
import com.jallaro.fr.ui.chat.ChatStandIn;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;
import java.util.concurrent.TimeUnit;

/** J36: the chat head, started from a conversation's header, driven through its views and receivers. */
@Config(shadows = FileImageDecoderShadow.class)
public class ChatHeadServiceTest extends ChatStandIn {

    private Account marie, paul;
    private int chat;

    @Before
    public void privateChatWithOverlay() {
        marie = newUser("Marie", "0711111111");
        paul = newUser("Paul", "0722222222");
        // The chat is created with Paul's token, so it is a chat Marie receives from Paul.
        chat = as(paul, api -> api.createPrivateChat(marie.user.id)).chat_id;
        loginAs(marie);
        ShadowSettings.setCanDrawOverlays(true);
    }

    private static List<View> windows() {
        // The shadow `WindowManager` lists each view added to it that has not been removed, so a
        // removed window is absent from this list.
        WindowManager wm = (WindowManager) app().getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    /** The window holding a view of this id (the bubble, the expanded chat). */
    private static View window(int id) {
        // The first window containing the id wins. Null means no such window is attached.
        for (View w : windows()) if (w.findViewById(id) != null) return w;
        return null;
    }

    /** The close target: the one overlay that lets touches through. */
    private static View closeTarget() {
        for (View w : windows()) {
            // Among these windows only the close target is expected to carry `FLAG_NOT_TOUCHABLE`.
            if ((((WindowManager.LayoutParams) w.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0) return w;
        }
        return null;
    }

    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The down time equals the event time and the meta state is 0. The coordinates are in the
        // view's own space.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static void tap(View bubble) {
        // A DOWN and UP at the same point with no MOVE in between; the test expects the bubble to
        // treat this as a tap, not a drag.
        touch(bubble, MotionEvent.ACTION_DOWN, 10, 300);
        touch(bubble, MotionEvent.ACTION_UP, 10, 300);
    }

    private static String badge(View bubble) {
        TextView b = bubble.findViewById(R.id.chatHeadBadge);
        // A hidden badge reads as an empty string, so one comparison checks both its visibility
        // and its count.
        return b.getVisibility() == View.VISIBLE ? b.getText().toString() : "";
    }

    private static RecyclerView list(View expanded) {
        return expanded.findViewById(R.id.expandedRecycler);
    }

    private List<Message> onServer() {
        // This reads through Paul's session, so it shows what the server stored, not what the
        // overlay displays.
        return as(paul, api -> api.getMessages(chat, 0)).messages;
    }

    private static void newMessagePush(int chatId) {
        // The same action a push sends, scoped to one chat by its id.
        LocalBroadcastManager.getInstance(app()).sendBroadcast(
                new Intent("com.jallaro.fr.NEW_CHAT_MESSAGE").putExtra("chat_id", chatId));
    }

    @Test
    public void chatHeadBubbleExpandsSendsEditsAndCloses() {
        ChatConversationActivity conv = openChat(chat, "Paul Test", paul.user.id, null, false);
        conv.findViewById(R.id.headerChatHeadButton).performClick();
        assertTrue(conv.isFinishing());
        // The header button is expected to start the service. Its intent is taken from the shadow
        // app and replayed into `buildService`.
        Intent start = shadowOf(app()).getNextStartedService();
        ServiceController<ChatHeadService> head = Robolectric.buildService(ChatHeadService.class, start).create().startCommand(0, 1);
        View bubble = window(R.id.chatHeadBadge), close = closeTarget(), expanded = window(R.id.expandedInput);
        assertEquals("1", badge(bubble));
        // The foreground notification's content intent reopens the conversation for this same
        // chat.
        Intent opens = shadowOf(shadowOf(head.get()).getLastForegroundNotification().contentIntent).getSavedIntent();
        assertEquals(chat, opens.getIntExtra("chat_id", 0));

        // One push: its broadcast and its restart of the service count once.
        newMessagePush(chat);
        // The same intent is replayed with start id 2. The badge reaching only "2", not "3", shows
        // the broadcast and the restart were counted once.
        head.withIntent(start).startCommand(0, 2);
        assertEquals("2", badge(bubble));

        tap(bubble);
        assertEquals(View.VISIBLE, expanded.getVisibility());
        assertEquals(View.GONE, bubble.getVisibility());
        as(paul, api -> api.sendMessage(chat, "Premier message"));
        // Advancing the clock by five seconds lets the expanded chat's poll run and fetch Paul's
        // message.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        waitFor("the poll", () -> list(expanded).getAdapter().getItemCount() == 1);

        ((TextView) expanded.findViewById(R.id.expandedInput)).setText("Merci");
        expanded.findViewById(R.id.expandedSend).performClick();
        waitFor("the sent text", () -> list(expanded).getAdapter().getItemCount() == 2);
        assertEquals("Merci", onServer().get(1).message);

        expanded.findViewById(R.id.expandedAttachImage).performClick();
        // The attach button starts the picker activity with the chat id. The picker's own gallery
        // request is then answered with a picked image.
        Intent pickerStart = shadowOf(app()).getNextStartedActivity();
        assertEquals(chat, pickerStart.getIntExtra("picker_chat_id", 0));
        ChatHeadImagePickerActivity picker = Robolectric.buildActivity(ChatHeadImagePickerActivity.class, pickerStart).setup().get();
        Intent gallery = shadowOf(picker).getNextStartedActivityForResult().intent;
        shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(pickedImage("photo.png")));
        assertTrue(picker.isFinishing());
        // The picker hands the image back on the main looper, so it must run before the preview
        // can be visible.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, expanded.findViewById(R.id.expandedImagePreviewContainer).getVisibility());
        expanded.findViewById(R.id.expandedSend).performClick();
        waitFor("the sent image", () -> list(expanded).getAdapter().getItemCount() == 3);
        assertEquals("image", onServer().get(2).message_type);

        // Menu entry 2 on row 1 opens an edit dialog whose view is the text field; entry 3 below
        // opens a delete confirmation.
        AlertDialog edit = (AlertDialog) nextDialog(() -> choose(menuOf(row(list(expanded), 1)), 2));
        ((EditText) shadowOf(edit).getView()).setText("Merci beaucoup");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the edit", () -> row(list(expanded), 1).findViewById(R.id.editedLabel).getVisibility() == View.VISIBLE);
        assertEquals("Merci beaucoup", onServer().get(1).message);
        AlertDialog delete = (AlertDialog) nextDialog(() -> choose(menuOf(row(list(expanded), 1)), 3));
        delete.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the deletion", () -> list(expanded).getAdapter().getItemCount() == 2);
        // Deleting the edited message leaves the first text and the image on the server.
        assertEquals(2, onServer().size());

        expanded.findViewById(R.id.btnCollapse).performClick();
        assertEquals(View.GONE, expanded.getVisibility());
        assertEquals(View.VISIBLE, bubble.getVisibility());

        // A drag ends snapped to the nearer side; a drop on the close target ends the service.
        touch(bubble, MotionEvent.ACTION_DOWN, 10, 300);
        // The bubble moves by 240 by 100 pixels, and the close target is expected to appear during
        // the drag.
        touch(bubble, MotionEvent.ACTION_MOVE, 250, 400);
        assertEquals(View.VISIBLE, close.getVisibility());
        touch(bubble, MotionEvent.ACTION_UP, 250, 400);
        WindowManager.LayoutParams at = (WindowManager.LayoutParams) bubble.getLayoutParams();
        // Released at x 250 on this display, the bubble is expected to snap to the right edge, so
        // its left offset equals the screen width minus its width.
        assertEquals(app().getResources().getDisplayMetrics().widthPixels - bubble.getWidth(), at.x);
        assertEquals(View.GONE, close.getVisibility());
        int[] target = new int[2];
        close.getLocationOnScreen(target);
        touch(bubble, MotionEvent.ACTION_DOWN, 10, 300);
        touch(bubble, MotionEvent.ACTION_MOVE, target[0], target[1]);
        // The release lands at the centre of the close target, which the service is expected to
        // take as a request to stop itself.
        touch(bubble, MotionEvent.ACTION_UP, target[0] + close.getWidth() / 2f, target[1] + close.getHeight() / 2f);
        assertTrue(shadowOf(head.get()).isStoppedBySelf());
        head.destroy();
        // After `destroy` none of the three overlay windows is still attached to the
        // `WindowManager`.
        assertTrue(!windows().contains(bubble) && !windows().contains(close) && !windows().contains(expanded));
    }

    private static Intent headFor(int chatId, String name) {
        // A start intent that skips the conversation screen, with an empty preview and an empty
        // photo.
        return new Intent(app(), ChatHeadService.class).putExtra("chat_id", chatId).putExtra("chat_name", name)
                .putExtra("message_preview", "").putExtra("sender_photo", "").putExtra("chat_type", "private");
    }

    /** A start for another chat while expanded leaves that chat's bubble, which expands; its notification opens it. */
    @Test
    public void anotherChatWhileExpandedGivesWorkingBubble() {
        // A second private chat with Marie, this time created by the admin.
        int other = as(admin(), api -> api.createPrivateChat(marie.user.id)).chat_id;
        ServiceController<ChatHeadService> head = Robolectric.buildService(ChatHeadService.class, headFor(chat, "Paul Test"))
                .create().startCommand(0, 1);
        tap(window(R.id.chatHeadBadge));
        // The second start arrives while the first chat is expanded. Afterwards the notification
        // must point at the new chat.
        head.withIntent(headFor(other, "Admin Jallaro")).startCommand(0, 2);
        Intent opens = shadowOf(shadowOf(head.get()).getLastForegroundNotification().contentIntent).getSavedIntent();
        assertEquals(other, opens.getIntExtra("chat_id", 0));

        // The bubble window is looked up again rather than reused from before, and tapping it must
        // expand the admin's chat with its title.
        tap(window(R.id.chatHeadBadge));
        View expanded = window(R.id.expandedInput);
        assertEquals(View.VISIBLE, expanded.getVisibility());
        assertEquals("Admin Jallaro", ((TextView) expanded.findViewById(R.id.expandedTitle)).getText().toString());
    }
}
