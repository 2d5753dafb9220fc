/*
 * Calls onNewToken and onMessageReceived on MyFirebaseMessagingService the way the platform would,
 * then checks what the app produced. It looks at local broadcasts, services started on the
 * application, posted notifications and the intents those notifications open. A receiver
 * registered before each test collects the broadcasts, and receive idles the main looper so posted
 * work runs before the assertions. Some tests then clear the in-memory auth token and build the
 * screen a notification opens. This checks that its intent works from the stored session alone.
 */
package com.jallaro.fr.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.jallaro.fr.MainActivity;
import com.jallaro.fr.R;
import com.jallaro.fr.network.ApiClient;
import com.jallaro.fr.chathead.ChatHeadService;
import com.jallaro.fr.stub.StubServer.Account;
import com.jallaro.fr.ui.chat.ChatConversationActivity;
import com.jallaro.fr.ui.chat.ChatFragment;
import com.jallaro.fr.ui.chat.ChatStandIn;
import com.jallaro.fr.ui.home.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;

/** J48, J49: the push service as the platform calls it (a new token, a data message). */
public class MyFirebaseMessagingServiceTest extends ChatStandIn {

    /**
     * createService sets up a new service before each test, so no service state carries from one
     * test to the next.
     */
    private MyFirebaseMessagingService service;
    /**
     * Filled in arrival order by the receiver registered in createService.
     */
    private final List<Intent> broadcasts = new ArrayList<>();

    @Before
    public void createService() {
        service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // The receiver listens only for the new-chat-message action. Even so,
        // otherTypesOpenTheirSection expects one broadcast on this action for each push of any
        // type.
        LocalBroadcastManager.getInstance(app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter("com.jallaro.fr.NEW_CHAT_MESSAGE"));
    }

    /**
     * Takes keys and values in turn; for example, receive("type", "new_sermon", "body", "x") puts
     * two entries. An odd number of arguments throws ArrayIndexOutOfBoundsException on the last
     * key.
     */
    private void receive(String... keyValues) {
        Bundle data = new Bundle();
        for (int i = 0; i < keyValues.length; i += 2) data.putString(keyValues[i], keyValues[i + 1]);
        service.onMessageReceived(new RemoteMessage(data));
        // Runs what the service posted to the main looper, such as delivering the broadcast,
        // before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    private static List<Notification> notifications() {
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The shadow returns every notification still posted. The chat test expects a second push
        // for the same chat to leave a single entry.
        return shadowOf(nm).getAllNotifications();
    }

    private static Intent opens(Notification n) {
        // Reads back the intent that the notification's PendingIntent would launch, without
        // sending it.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    /** A notification opened after the process was stopped: the app starts again with only the stored session. */
    private static void freshProcess() {
        // After this, any authenticated request depends on the application restoring the token
        // from the stored session during onCreate.
        ApiClient.setAuthToken(null);
        app().onCreate();
    }

    /** Lets a request the app might have sent reach the stand-in. */
    private static void settle() {
        // Twenty-five rounds of idling plus a 20 ms sleep give about half a second for a
        // background request to go out. A negative check after this only shows that nothing was
        // sent within that window.
        for (int i = 0; i < 25; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** J48: a new token goes to fcm/register.php for the logged-in user; logged out, nothing is sent. */
    @Test
    public void newTokenIsRegisteredOnlyWhenLoggedIn() {
        Account marie = newUser("Marie", "0711111111");
        service.onNewToken("jeton-1");
        settle();
        assertFalse(server.log.contains("POST fcm/register.php"));

        loginAs(marie);
        // With the client's token cleared, onNewToken can register only by reading the stored
        // session.
        ApiClient.setAuthToken(null); // as in a new process: only the stored session holds the token
        service.onNewToken("jeton-2");
        // Polls until the server's account record holds the second token.
        waitFor("the registration", () -> "jeton-2".equals(marie.fcmToken));
    }

    /** J48: the dashboard's resume asks Firebase for the token; with none to be had here it logs the failure. */
    @Test
    public void dashboardTokenSyncSurvivesMissingToken() {
        loginAs(newUser("Marie", "0711111111"));
        Robolectric.buildActivity(MainActivity.class).setup();
        // Under Robolectric no Firebase token can be obtained, so the resume path is expected to
        // log the failure under its tag and send no registration.
        waitFor("the logged failure", () -> ShadowLog.getLogsForTag("FcmTokenSync").stream()
                .anyMatch(l -> l.msg.equals("Failed to get FCM token")));
        assertFalse(server.log.contains("POST fcm/register.php"));
    }

    /** J49: a chat message: the broadcast, the chat head, a notification opening the conversation. */
    @Test
    public void chatMessageReachesConversation() {
        Account marie = newUser("Marie", "0711111111"), paul = newUser("Paul", "0722222222");
        // The sender creates the private chat and sends a message through the API first. That
        // gives the conversation opened later exactly one message to load.
        int chat = as(paul, api -> api.createPrivateChat(marie.user.id)).chat_id;
        as(paul, api -> api.sendMessage(chat, "Bonjour Marie"));
        loginAs(marie);
        // With overlay permission granted the push is expected to start the chat head service. The
        // second half of the test revokes the permission.
        ShadowSettings.setCanDrawOverlays(true);
        receive("type", "chat_message", "chat_id", String.valueOf(chat), "chat_type", "private",
                "sender_name", "Paul Test", "sender_id", String.valueOf(paul.user.id), "body", "Bonjour Marie");

        assertEquals(chat, broadcasts.get(0).getIntExtra("chat_id", 0));
        Intent head = shadowOf(app()).getNextStartedService();
        assertEquals(ChatHeadService.class.getName(), head.getComponent().getClassName());
        assertEquals(chat, head.getIntExtra("chat_id", 0));
        Notification n = notifications().get(0);
        assertEquals("chay_chat", n.getChannelId());
        Intent open = opens(n);
        assertEquals(ChatConversationActivity.class.getName(), open.getComponent().getClassName());
        // The push's sender_id reaches the conversation as the other_user_id extra.
        assertEquals(paul.user.id, open.getIntExtra("other_user_id", 0));
        freshProcess();
        // The conversation is built from the notification's intent after the simulated restart.
        // Its header and its single message must therefore load from the extras and the stored
        // session.
        ChatConversationActivity conv = Robolectric.buildActivity(ChatConversationActivity.class, open).setup().get();
        assertEquals("Paul Test", ((TextView) conv.findViewById(R.id.headerName)).getText().toString());
        waitFor("the message", () -> ((RecyclerView) conv.findViewById(R.id.messagesRecycler)).getAdapter().getItemCount() == 1);

        ShadowSettings.setCanDrawOverlays(false);
        // This push omits chat_type and sender_id. With the same chat_id it is still expected to
        // replace the earlier notification rather than add a second one.
        receive("type", "chat_message", "chat_id", String.valueOf(chat), "sender_name", "Paul Test", "body", "Encore");
        assertNull("no chat head without the overlay permission", shadowOf(app()).getNextStartedService());
        assertEquals("the chat's notification replaced", 1, notifications().size());
        assertEquals("Encore", notifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    /** J49: every other type opens HomeActivity at the section it names. */
    @Test
    public void otherTypesOpenTheirSection() {
        loginAs(newUser("Marie", "0711111111"));
        // Each pair maps a push type to the open_section extra that HomeActivity should receive.
        // The body is set to the type so each notification can be found by its text.
        String[][] typeToSection = {{"new_sermon", "sermons"}, {"sermon_play", "sermons"}, {"new_feed_post", "feed"},
                {"post_like", "feed"}, {"post_comment", "feed"}, {"chat_group_added", "chat"}, {"new_badge", "games"},
                {"member_status", "notification"}};
        Intent groupAdded = null;
        for (String[] t : typeToSection) {
            receive("type", t[0], "title", "Titre", "body", t[0], "reference_id", "4");
            Intent open = opens(notifications().stream().filter(n -> t[0].equals(
                    n.extras.getCharSequence(Notification.EXTRA_TEXT).toString())).findFirst().get());
            assertEquals(HomeActivity.class.getName(), open.getComponent().getClassName());
            assertEquals(t[0], t[1], open.getStringExtra("open_section"));
            // Keeps the intent for chat_group_added, the only type mapped to the chat section, so
            // it can be opened after a restart.
            if (t[1].equals("chat")) groupAdded = open;
        }
        // One notification per type shows that none replaced another, and there is one broadcast
        // per push.
        assertEquals(typeToSection.length, notifications().size());
        assertEquals(typeToSection.length, broadcasts.size());

        freshProcess();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, groupAdded).setup().get();
        // The open_section extra makes HomeActivity put ChatFragment in its container, and the
        // fragment's list is then expected to load one conversation.
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof ChatFragment);
        waitFor("Marie's conversations", () -> ((RecyclerView) home.findViewById(R.id.chatRecycler)).getAdapter().getItemCount() == 1);
    }

    /** Logged out, a push is dropped: no broadcast, no chat head, no notification. */
    @Test
    public void loggedOutMessageIsDropped() {
        ShadowSettings.setCanDrawOverlays(true);
        // No user is logged in, so both a chat push and a push of another type must be ignored
        // entirely.
        receive("type", "chat_message", "chat_id", "3", "sender_name", "Paul Test", "body", "Bonjour");
        receive("type", "new_sermon", "title", "Nouveau sermon", "body", "Dimanche");
        assertTrue(broadcasts.isEmpty());
        assertNull(shadowOf(app()).getNextStartedService());
        assertTrue(notifications().isEmpty());
    }
}
