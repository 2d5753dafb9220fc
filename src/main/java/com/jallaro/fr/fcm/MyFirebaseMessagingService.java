/*
 * Handles Firebase Cloud Messaging callbacks and turns data payloads into in-app refresh
 * broadcasts, chat heads and system notifications, but only while SessionManager reports a
 * logged-in user. onNewToken passes a refreshed token to FcmTokenSync. onMessageReceived branches
 * on the "type" key: "chat_message" payloads are parsed into chat fields, broadcast locally with
 * the chat ID, shown as a chat head when overlay permission is granted, and posted as a chat
 * notification in every case. Any other non-empty type is broadcast without an ID and posted as a
 * general notification, whose tap target and icon come from mapTypeToSection and getIconForType.
 * Both notification paths call createNotificationChannel before notify.
 */
package com.jallaro.fr.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jallaro.fr.R;
import com.jallaro.fr.chathead.ChatHeadService;
import com.jallaro.fr.ui.chat.ChatConversationActivity;
import com.jallaro.fr.ui.home.HomeActivity;
import com.jallaro.fr.utils.FcmTokenSync;
import com.jallaro.fr.utils.SessionManager;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * One channel carries both chat and general notifications; createNotificationChannel registers
     * it under this same ID.
     */
    private static final String CHANNEL_ID = "chay_chat";
    /**
     * Key shared by the local broadcast, the conversation activity intent and the chat head
     * service intent.
     */
    public static final String EXTRA_CHAT_ID = "chat_id";
    /**
     * Action of the LocalBroadcastManager broadcast sent for every handled message, so only
     * receivers registered inside this app's process get it.
     */
    public static final String ACTION_NEW_MESSAGE = "com.jallaro.fr.NEW_CHAT_MESSAGE";


    /**
     * A token refreshed while no user is logged in is not synced by this method.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        SessionManager sessionManager = new SessionManager(this);
        if (sessionManager.isLoggedIn()) {
            FcmTokenSync.syncToken(this, token);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // A logged-out user gets nothing from any message: no broadcast, no chat head and no
        // notification.
        SessionManager sessionManager = new SessionManager(this);
        if (!sessionManager.isLoggedIn()) {
            return;
        }

        // Only the data map is read; any notification block in the message is not used here.
        Map<String, String> data = remoteMessage.getData();
        String messageType = data.get("type");

        if ("chat_message".equals(messageType)) {

            String chatIdStr = data.get("chat_id");
            String chatType = data.get("chat_type");
            String senderName = data.get("sender_name");
            String senderPhoto = data.get("sender_photo");
            String senderIdStr = data.get("sender_id");
            String groupName = data.get("group_name");
            String groupIcon = data.get("group_icon");
            String messageText = data.get("body");

            // Falls back to the "message" key when "body" is absent or empty; if both are absent,
            // messageText stays null and becomes "" further on.
            if (messageText == null || messageText.isEmpty()) {
                messageText = data.get("message");
            }

            int chatId = 0;
            int senderId = 0;

            // A missing or non-numeric ID leaves 0, because parseInt throws NumberFormatException
            // on null as well as on bad text. For example, chat_id "12a" gives chatId 0, so the
            // notification ID and request code are both 0.
            try { chatId = Integer.parseInt(chatIdStr); } catch (Exception ignored) {}
            try { senderId = Integer.parseInt(senderIdStr); } catch (Exception ignored) {}

            // Sent before any UI work, so open screens can reload whether or not a chat head or
            // notification follows.
            Intent refreshIntent = new Intent(ACTION_NEW_MESSAGE);
            refreshIntent.putExtra(EXTRA_CHAT_ID, chatId);
            LocalBroadcastManager.getInstance(this).sendBroadcast(refreshIntent);

            // Group chats take their name and icon from the group fields when those are non-blank
            // and from the sender otherwise; the other-user ID is forced to 0. For example,
            // chat_type "GROUP" with group_name "  " is still a group, but displayName falls back
            // to senderName.
            boolean isGroup = "group".equalsIgnoreCase(chatType);
            String displayName = isGroup && groupName != null && !groupName.trim().isEmpty() ? groupName : senderName;
            String displayPhoto = isGroup && groupIcon != null && !groupIcon.trim().isEmpty() ? groupIcon : senderPhoto;
            int displayOtherUserId = isGroup ? 0 : senderId;

            // The chat head appears only with overlay permission, and the notification below is
            // posted in either case, so a user with that permission gets both.
            boolean canDrawOverlay = Settings.canDrawOverlays(this);

            if (canDrawOverlay) {
                launchChatHead(
                        chatId,
                        displayName,
                        messageText,
                        displayPhoto,
                        displayOtherUserId,
                        chatType
                );
            }

            showChatNotification(chatId, displayName, messageText, displayPhoto, displayOtherUserId, chatType);
        } else if (messageType != null && !messageType.isEmpty()) {
            String title = data.get("title");
            String body = data.get("body");

            // A missing title becomes the app name and a missing body becomes "", so the builder
            // always gets non-null text.
            if (title == null || title.isEmpty()) title = getString(R.string.app_name);
            if (body == null || body.isEmpty()) body = "";

            String sectionKey = mapTypeToSection(messageType);
            int refId = 0;
            // Missing or non-numeric reference IDs become 0, as with the chat IDs.
            try { refId = Integer.parseInt(data.get("reference_id")); } catch (Exception ignored) {}

            // This broadcast carries no EXTRA_CHAT_ID, so a receiver reading that extra gets
            // whatever default it passes.
            Intent refreshIntent = new Intent(ACTION_NEW_MESSAGE);
            LocalBroadcastManager.getInstance(this).sendBroadcast(refreshIntent);

            showAppNotification(messageType, title, body, sectionKey, refId);
        }
    }

    /**
     * Gives the open_section value that HomeActivity receives; unknown types map to
     * "notification". For example, "post_like" and "post_comment" both give "feed".
     */
    private String mapTypeToSection(String type) {
        if (type == null) return "notification";
        switch (type) {
            case "new_sermon":
            case "sermon_play":
                return "sermons";
            case "new_feed_post":
            case "post_like":
            case "post_comment":
                return "feed";
            case "chat_group_added":
                return "chat";
            case "new_badge":
                return "games";
            default:
                return "notification";
        }
    }

    /**
     * Posts a general notification that opens HomeActivity at the section chosen by
     * mapTypeToSection when tapped.
     */
    private void showAppNotification(String type, String title, String body, String section, int refId) {
        createNotificationChannel();

        Intent openIntent = new Intent(this, HomeActivity.class);
        openIntent.putExtra("open_section", section);
        // With SINGLE_TOP, a HomeActivity instance already on top receives the intent through
        // onNewIntent instead of being recreated; CLEAR_TOP removes activities stacked above an
        // existing instance.
        openIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // The request code and the notification ID both come from hashing type plus refId, so a
        // repeat of the same type and reference replaces the earlier notification while other
        // combinations stack. For example, two "post_like" pushes with refId 42 both hash
        // "post_like42" and share one slot.
        int uniqueCode = (type + refId).hashCode();
        // PendingIntents that differ only in extras count as the same intent, so the distinct
        // request code keeps one notification's target from overwriting another's. FLAG_IMMUTABLE
        // is required when targeting Android 12 or later, and FLAG_ONE_SHOT allows the intent to
        // be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                this,
                uniqueCode,
                openIntent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE
        );

        int iconRes = getIconForType(type);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(iconRes)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_HIGH);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        if (notificationManager != null) {
            notificationManager.notify(uniqueCode, builder.build());
        }
    }

    /**
     * Uses the same type keys as mapTypeToSection, but gives sermon_play and new_sermon different
     * icons; unknown or null types get the bell.
     */
    private int getIconForType(String type) {
        if (type == null) return R.drawable.ic_bell;
        switch (type) {
            case "new_sermon":
                return R.drawable.ic_heaphone_24;
            case "sermon_play":
                return R.drawable.ic_music_alternate_24;
            case "new_feed_post":
                return R.drawable.ic_feed_24;
            case "post_like":
                return R.drawable.ic_heart_fill_24;
            case "post_comment":
                return R.drawable.ic_message_round_24;
            case "chat_group_added":
                return R.drawable.ic_chat_dots_24;
            case "new_badge":
                return R.drawable.ic_gamepad_24;
            default:
                return R.drawable.ic_bell;
        }
    }

    /**
     * The notification ID and request code are both chatId, so a new message in the same chat
     * replaces that chat's earlier notification. All chats whose ID failed to parse share slot 0.
     */
    private void showChatNotification(int chatId,
                                       String senderName,
                                       String messageText,
                                       String senderPhoto,
                                       int otherUserId,
                                       String chatType) {

        createNotificationChannel();

        Intent openIntent = new Intent(this, ChatConversationActivity.class);
        openIntent.putExtra(EXTRA_CHAT_ID, chatId);
        // Nulls are replaced before they go into the extras, so the conversation screen always
        // receives strings, and chat_type defaults to "private".
        openIntent.putExtra("other_name", senderName != null ? senderName : "");
        openIntent.putExtra("other_profile_photo", senderPhoto == null ? "" : senderPhoto);
        openIntent.putExtra("other_user_id", otherUserId);
        openIntent.putExtra("chat_type", chatType == null ? "private" : chatType);
        openIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(
                this,
                chatId,
                openIntent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE
        );

        // The title falls back to the app name only when the name is null; an empty name is shown
        // as it is.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_chat_dots_24)
                .setContentTitle(senderName != null ? senderName : getString(R.string.app_name))
                .setContentText(messageText != null ? messageText : "")
                .setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_HIGH);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        if (notificationManager != null) {
            notificationManager.notify(chatId, builder.build());
        }
    }

    /**
     * Passes the same display data to ChatHeadService, but under its own key names such as
     * chat_name and message_preview, and with the same null-to-default rules as the chat
     * notification.
     */
    private void launchChatHead(int chatId,
                                String senderName,
                                String messageText,
                                String senderPhoto,
                                int otherUserId,
                                String chatType) {

        Intent intent = new Intent(this, ChatHeadService.class);
        intent.putExtra(EXTRA_CHAT_ID, chatId);
        intent.putExtra("chat_name", senderName == null ? "" : senderName);
        intent.putExtra("message_preview", messageText == null ? "" : messageText);
        intent.putExtra("sender_photo", senderPhoto == null ? "" : senderPhoto);
        intent.putExtra("other_user_id", otherUserId);
        intent.putExtra("chat_type", chatType == null ? "private" : chatType);

        // On Android O and later, a background service must use startForegroundService, which in
        // turn requires the started service to call startForeground soon after; earlier versions
        // use plain startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
    }



    /**
     * Runs before every notify, which is harmless because creating a channel with an existing ID
     * does not change its importance. Below Android O there are no channels, and the builder's
     * PRIORITY_HIGH governs instead.
     */
    private void createNotificationChannel() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel channel =
                    new NotificationChannel(
                            CHANNEL_ID,
                            "Chat Messages",
                            NotificationManager.IMPORTANCE_HIGH
                    );

            channel.setDescription("Notifications for new chat messages");

            NotificationManager manager =
                    getSystemService(NotificationManager.class);

            if (manager != null) {
                manager.createNotificationChannel(channel);
            }
        }
    }
}
