/*
 * Runs a foreground service that shows a draggable floating bubble over other apps for one chat,
 * which opens into an overlay panel where the user reads, sends, edits and deletes messages
 * through ApiService. onStartCommand stores the chat's fields, starts foreground with a
 * notification, builds three overlay windows (bubble, close target, panel) and registers a
 * local-broadcast receiver for new-message pushes; a start for a different chat tears the old
 * windows down first. While the panel is open, a main-looper Handler polls for messages every 5 s
 * and sends heartbeats every 25 s, and presence data from responses drives an online/typing status
 * line. Collapsing stops those timers. Dropping the bubble on the close target or pressing close
 * stops the service, and onDestroy then clears typing state, timers, receivers and windows.
 */
package com.jallaro.fr.chathead;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallaro.fr.R;
import com.jallaro.fr.model.ChatPresence;
import com.jallaro.fr.model.Message;
import com.jallaro.fr.network.ApiClient;
import com.jallaro.fr.network.ApiService;
import com.jallaro.fr.network.dto.GenericResponse;
import com.jallaro.fr.network.dto.MessageListResponse;
import com.jallaro.fr.network.dto.SendMessageResponse;
import com.jallaro.fr.ui.chat.ChatConversationActivity;
import com.jallaro.fr.ui.chat.ChatHeadImagePickerActivity;
import com.jallaro.fr.ui.chat.MessageAdapter;
import com.jallaro.fr.ui.profile.ProfileActivity;
import com.jallaro.fr.utils.AvatarUtil;
import com.jallaro.fr.utils.SessionManager;
import com.jallaro.fr.utils.ThemeManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds one chat at a time: chatId and the related fields are overwritten when a start names a
 * different chat, and the overlay views are rebuilt for it. The Handler runnables and the
 * receivers all read and write these fields.
 */
public class ChatHeadService extends Service {

    private static final String CHANNEL_ID = "chay_chat_head";
    private static final int NOTIFICATION_ID = 9001;
    /**
     * Also the delay before the first poll, because startPolling posts with this delay and does
     * not run the poll at once.
     */
    private static final long POLL_INTERVAL = 5000; // 5 seconds
    /**
     * Minimum gap between two "typing" sends; keystrokes inside this window send nothing.
     */
    private static final long TYPING_SEND_THROTTLE_MS = 2000;
    /**
     * How long the remote typing indicator stays up when no newer presence reports typing.
     */
    private static final long TYPING_EXPIRE_MS = 5000;
    private static final long HEARTBEAT_INTERVAL = 25000; // 25 seconds
    /**
     * Longest side, in pixels, that compressImage allows before it scales an image down.
     */
    private static final int MAX_IMAGE_DIMENSION = 1024;
    /**
     * JPEG quality on the 0-100 scale used by Bitmap.compress.
     */
    private static final int COMPRESSION_QUALITY = 75;

    /**
     * Intent extra keys read in onStartCommand; the chat type is read with the literal key
     * "chat_type".
     */
    public static final String EXTRA_CHAT_ID = "chat_id";
    public static final String EXTRA_MESSAGE_PREVIEW = "message_preview";
    public static final String EXTRA_CHAT_NAME = "chat_name";
    public static final String EXTRA_OTHER_USER_ID = "other_user_id";
    public static final String EXTRA_SENDER_PHOTO = "sender_photo";

    private WindowManager windowManager;
    private LayoutInflater themedInflater;

    private View chatHeadView;
    private WindowManager.LayoutParams chatHeadParams;

    private View closeView;
    private WindowManager.LayoutParams closeParams;

    private View expandedView;
    private WindowManager.LayoutParams expandedParams;

    private RecyclerView expandedRecycler;
    private MessageAdapter messageAdapter;
    private EditText expandedInput;

    /**
     * Greater than 0 once a chat is shown; it stays 0 before the first valid start, and
     * sendTypingStatus uses that to skip sending.
     */
    private int chatId;
    /**
     * 0 means the other user is unknown, which turns off the profile links in the panel.
     */
    private int otherUserId;
    private String chatName;
    private String senderPhoto;
    /**
     * "group" (matched case-insensitively) turns off presence and profile links; a missing extra
     * becomes "private".
     */
    private String chatType;
    private int currentUserId;

    /**
     * Decides whether the badge is shown and whether a push for this chat fetches messages or only
     * counts them.
     */
    private boolean isExpanded = false;
    /**
     * Set to 1 when a new chat starts, raised by fcmReceiver while collapsed, and reset to 0 by
     * expand.
     */
    private int unreadCount = 0;

    private ApiService api;
    /**
     * Shared by the poll, heartbeat and typing-expire runnables; stopPolling removes all three
     * from it.
     */
    private final Handler pollHandler = new Handler(Looper.getMainLooper());
    /**
     * The runnables check this flag, so a run that was already dequeued when stopPolling ran does
     * not post itself again.
     */
    private boolean isPolling = false;
    private BroadcastReceiver fcmReceiver;
    private BroadcastReceiver imagePickerReceiver;
    private TextView expandedStatusText;
    /**
     * True while the status line shows the typing indicator; it stops a null presence from
     * overwriting that text.
     */
    private boolean remoteTypingVisible = false;
    /**
     * Last is_online value received; it is shown when the typing indicator ends or when a response
     * carries no presence.
     */
    private boolean remoteOnlineFallback = false;
    /**
     * typingSent is the last state sent to the server; lastTypingSentAt is updated only when
     * "typing" (true) is sent.
     */
    private boolean typingSent = false;
    private long lastTypingSentAt = 0;
    /**
     * Set by the image picker receiver and cleared after a successful send or by the remove
     * button; while it is set, sendMessage uses the multipart request.
     */
    private Uri selectedImageUri;
    private View expandedImagePreviewContainer;
    private ImageView expandedImagePreview;

    /**
     * Posts itself again every 25 s while polling. Its first run is 25 s after startPolling,
     * because expand already sends one heartbeat at once.
     */
    private final Runnable heartbeatRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isPolling) return;
            sendHeartbeat();
            pollHandler.postDelayed(this, HEARTBEAT_INTERVAL);
        }
    };

    /**
     * Runs TYPING_EXPIRE_MS after the last presence that reported typing, and puts back the online
     * or offline text from the last is_online value.
     */
    private final Runnable typingExpireRunnable = new Runnable() {
        @Override
        public void run() {
            remoteTypingVisible = false;
            applyOnlineStatus(remoteOnlineFallback);
        }
    };

    /**
     * Only onTextChanged does work; it passes the whole current text, so clearing the field sends
     * "not typing".
     */
    private final android.text.TextWatcher typingTextWatcher = new android.text.TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            handleTypingInputChanged(s);
        }

        @Override
        public void afterTextChanged(android.text.Editable s) {
        }
    };

    /**
     * Fetches and then posts itself again after POLL_INTERVAL; the fetch is asynchronous, so the
     * next post does not wait for the response.
     */
    private final Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isPolling) {
                return;
            }
            fetchNewMessages();
            pollHandler.postDelayed(this, POLL_INTERVAL);
        }
    };

    /**
     * Runs once per service instance, before any onStartCommand. The session token is set on
     * ApiClient before the ApiService is created. The image receiver is registered here and not
     * per chat, because it compares chat ids when a broadcast arrives.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        themedInflater = createThemedInflater();

        SessionManager session = new SessionManager(this);
        currentUserId = session.getUserId();
        ApiClient.setAuthToken(session.getToken());
        api = ApiClient.getClient().create(ApiService.class);
        registerImagePickerReceiver();
    }

    /**
     * A service context follows the system night mode. This copies the configuration, clears the
     * night bits and sets them from ThemeManager, then wraps the result in the app theme. Example:
     * uiMode 0x21 (normal, night yes) with dark mode off gives 0x21 & ~0x30 = 0x01, then 0x01 |
     * 0x10 = 0x11.
     */
    private LayoutInflater createThemedInflater() {
        ThemeManager themeManager = new ThemeManager(this);
        Configuration configuration = new Configuration(getResources().getConfiguration());
        int uiModeWithoutNight = configuration.uiMode & ~Configuration.UI_MODE_NIGHT_MASK;
        configuration.uiMode = uiModeWithoutNight | (themeManager.isDarkMode()
                ? Configuration.UI_MODE_NIGHT_YES
                : Configuration.UI_MODE_NIGHT_NO);
        Context configuredContext = createConfigurationContext(configuration);
        Context themedContext = new ContextThemeWrapper(configuredContext, R.style.Theme_Chay);
        return LayoutInflater.from(themedContext);
    }

    /**
     * A null intent is what the system passes when it restarts a sticky service, so the service
     * stops. Without overlay permission the addView calls would fail, so it also stops early. Once
     * a chat is shown, the result is START_STICKY.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }

        if (!Settings.canDrawOverlays(this)) {
            stopSelf();
            return START_NOT_STICKY;
        }

        // Missing extras read as 0 or null; a chat id of 0 or below stops the service below.
        int newChatId = intent.getIntExtra(EXTRA_CHAT_ID, 0);
        int newOtherUserId = intent.getIntExtra(EXTRA_OTHER_USER_ID, 0);
        String newChatName = intent.getStringExtra(EXTRA_CHAT_NAME);
        String newChatType = intent.getStringExtra("chat_type");
        intent.getStringExtra(EXTRA_MESSAGE_PREVIEW);

        if (newChatId <= 0) {
            stopSelf();
            return START_NOT_STICKY;
        }

        // If chat head already active for same chat, just update badge
        if (chatHeadView != null && newChatId == chatId) {
            // Only a positive id replaces the stored one, so a repeat start without the extra
            // keeps the known user.
            if (newOtherUserId > 0) {
                otherUserId = newOtherUserId;
            }
            // The push behind this start also sent the broadcast that fcmReceiver counts (or
            // fetches while expanded), so it is not counted again here.
            return START_STICKY;
        }

        // For different chat, remove the old one
        if (chatHeadView != null) {
            // Collapsing first turns typing off and stops the timers; removeChatHead then drops
            // all three windows. The push receiver is replaced later by registerFcmReceiver.
            collapse();
            removeChatHead();
        }

        chatId = newChatId;
        otherUserId = newOtherUserId;
        chatName = newChatName != null ? newChatName : "";
        chatType = newChatType != null ? newChatType : "private";
        senderPhoto = intent.getStringExtra(EXTRA_SENDER_PHOTO);
        // Drops any image picked for the previous chat so it cannot be sent into this one.
        selectedImageUri = null;
        // Built after the fields above are stored, so the notification opens this chat.
        startForeground(NOTIFICATION_ID, buildForegroundNotification());

        // setupExpandedView, called from createExpandedView, reads chatName, chatType, otherUserId
        // and senderPhoto, so these must be stored before this point.
        createChatHead();
        createCloseTarget();
        createExpandedView();
        registerFcmReceiver();

        // A start stands for one new message, so the badge begins at 1.
        unreadCount = 1;
        updateBadge();

        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sends "not typing" only if "typing" was the last state sent, because sendTypingStatus
        // skips a false that matches the last state.
        sendTypingStatus(false);
        stopPolling();
        unregisterFcmReceiver();
        unregisterImagePickerReceiver();
        removeChatHead();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    // --- Notification ---

    private Notification buildForegroundNotification() {
        // On Android O and later a notification on a missing channel is not shown, so the channel
        // is created first; creating it again with the same id does not add a second channel.
        createNotificationChannel();

        Intent openChat = new Intent(this, ChatConversationActivity.class);
        openChat.putExtra("chat_id", chatId);
        openChat.putExtra("other_name", chatName);
        openChat.putExtra("other_profile_photo", senderPhoto);
        openChat.putExtra("other_user_id", otherUserId);
        openChat.putExtra("chat_type",
                chatType != null ? chatType : "private");
        openChat.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // extras, so the notification opens the chat shown most recently; the platform requires a
        // mutability flag, and FLAG_IMMUTABLE is the one set.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, openChat, flags);

        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_chat_dots_24)
                .setContentTitle(getString(R.string.chat_head_active))
                .setContentText(chatName)
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .build();
    }

    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    CHANNEL_ID,
                    getString(R.string.chat_head_channel),
                    NotificationManager.IMPORTANCE_LOW);
            channel.setDescription(getString(R.string.chat_head_channel_desc));
            NotificationManager manager = getSystemService(NotificationManager.class);
            if (manager != null) {
                manager.createNotificationChannel(channel);
            }
        }
    }

    // --- Chat head bubble ---

    private void createChatHead() {
        // Inflated with no parent because the view becomes the root of its own overlay window.
        chatHeadView = themedInflater.inflate(R.layout.layout_chat_head, null);

        int width = WindowManager.LayoutParams.WRAP_CONTENT;
        int height = WindowManager.LayoutParams.WRAP_CONTENT;
        int type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;

        // FLAG_NOT_FOCUSABLE lets key input reach the app beneath; FLAG_LAYOUT_NO_LIMITS lets the
        // bubble be dragged partly off screen. It starts at the left edge, 200 px from the top.
        chatHeadParams = new WindowManager.LayoutParams(
                width, height,
                type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.TRANSLUCENT);
        chatHeadParams.gravity = Gravity.TOP | Gravity.START;
        chatHeadParams.x = 0;
        chatHeadParams.y = 200;

        windowManager.addView(chatHeadView, chatHeadParams);

        ImageView icon = chatHeadView.findViewById(R.id.chatHeadIcon);
        AvatarUtil.loadAvatar(icon, senderPhoto, chatName, 56);

        chatHeadView.setOnTouchListener(new ChatHeadTouchListener());
    }

    /**
     * Shows the count only while collapsed and above 0; for example, 3 unread while collapsed
     * shows "3", and the same count while expanded hides the badge.
     */
    private void updateBadge() {
        if (chatHeadView == null) return;
        TextView badge = chatHeadView.findViewById(R.id.chatHeadBadge);
        if (unreadCount > 0 && !isExpanded) {
            badge.setText(String.valueOf(unreadCount));
            badge.setVisibility(View.VISIBLE);
        } else {
            badge.setVisibility(View.GONE);
        }
    }

    // --- Close target ---

    private void createCloseTarget() {
        closeView = themedInflater.inflate(R.layout.layout_chat_head_close, null);

        int type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;

        // FLAG_NOT_TOUCHABLE means the target never receives touches; a drop on it is found by
        // distance in isOverCloseTarget. It is visible only while the bubble is being pressed.
        closeParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        closeParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        closeParams.y = 24;

        closeView.setVisibility(View.GONE);
        windowManager.addView(closeView, closeParams);
    }

    // --- Expanded view ---

    private void createExpandedView() {
        expandedView = themedInflater.inflate(R.layout.layout_chat_head_expanded, null);

        int type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;

        // The panel is full width, 420 dp tall and pinned to the bottom. FLAG_NOT_TOUCH_MODAL
        // passes outside touches to the windows behind, and leaving out FLAG_NOT_FOCUSABLE lets
        // the input field take the keyboard.
        int height = dpToPx(420);

        expandedParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                height,
                type,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSLUCENT);
        expandedParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        expandedParams.x = 0;
        expandedParams.y = 0;

        // Added once per chat while hidden; expand and collapse only switch its visibility and do
        // not add or remove the window.
        expandedView.setVisibility(View.GONE);
        windowManager.addView(expandedView, expandedParams);

        setupExpandedView();
    }

    /**
     * Wires the panel once per chat. Group chats get a fixed status text and never show presence;
     * one-to-one chats start as offline until a response brings presence.
     */
    private void setupExpandedView() {
        View header = expandedView.findViewById(R.id.expandedHeader);
        View profileHeader = expandedView.findViewById(R.id.expandedProfileHeader);
        ImageView avatar = expandedView.findViewById(R.id.expandedAvatar);
        TextView title = expandedView.findViewById(R.id.expandedTitle);
        expandedStatusText = expandedView.findViewById(R.id.expandedStatus);
        title.setText(chatName);
        if ("group".equalsIgnoreCase(chatType)) {
            expandedStatusText.setText(R.string.chat_group_status);
        } else {
            applyOnlineStatus(false);
        }
        AvatarUtil.loadAvatar(avatar, senderPhoto, chatName, 38);

        ImageButton btnCollapse = expandedView.findViewById(R.id.btnCollapse);
        ImageButton btnProfile = expandedView.findViewById(R.id.btnProfile);
        ImageButton btnClose = expandedView.findViewById(R.id.btnClose);
        ImageButton btnAttachImage = expandedView.findViewById(R.id.expandedAttachImage);
        ImageButton btnSend = expandedView.findViewById(R.id.expandedSend);
        expandedInput = expandedView.findViewById(R.id.expandedInput);
        expandedInput.addTextChangedListener(typingTextWatcher);
        expandedImagePreviewContainer = expandedView.findViewById(R.id.expandedImagePreviewContainer);
        expandedImagePreview = expandedView.findViewById(R.id.expandedImagePreview);
        ImageView btnRemoveImage = expandedView.findViewById(R.id.expandedRemoveImageBtn);

        // Profile navigation needs a known other user and a non-group chat; otherwise the header,
        // profile header and profile button get a null listener and the button is hidden.
        boolean canOpenProfile = otherUserId > 0 && !"group".equalsIgnoreCase(chatType);
        View.OnClickListener profileNavigator = canOpenProfile ? v -> openOtherUserProfile() : null;

        profileHeader.setOnClickListener(profileNavigator);
        btnProfile.setVisibility(canOpenProfile ? View.VISIBLE : View.GONE);
        btnProfile.setOnClickListener(profileNavigator);
        header.setOnClickListener(profileNavigator);

        // RecyclerView
        expandedRecycler = expandedView.findViewById(R.id.expandedRecycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // stackFromEnd keeps a short list at the bottom, next to the input.
        layoutManager.setStackFromEnd(true);
        expandedRecycler.setLayoutManager(layoutManager);
        messageAdapter = new MessageAdapter(currentUserId);
        messageAdapter.setGroupChat("group".equalsIgnoreCase(chatType));
        messageAdapter.setOnMessageActionListener(new MessageAdapter.OnMessageActionListener() {
            @Override public void onEditMessage(Message message, int position) {
                showEditDialog(message, position);
            }
            @Override public void onDeleteMessage(Message message, int position) {
                showDeleteDialog(message, position);
            }
            @Override public void onOpenSenderProfile(int userId) {
                // A sender id of 0 or below has no profile to open.
                if (userId <= 0) return;
                Intent intent = new Intent(ChatHeadService.this, ProfileActivity.class);
                intent.putExtra("profile_user_id", userId);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        expandedRecycler.setAdapter(messageAdapter);

        // Collapse
        btnCollapse.setOnClickListener(v -> collapse());

        // Close entire chat head
        btnClose.setOnClickListener(v -> stopSelf());

        btnAttachImage.setOnClickListener(v -> openImagePicker());
        btnRemoveImage.setOnClickListener(v -> clearSelectedImage());

        // Send message
        btnSend.setOnClickListener(v -> {
            // Trimmed text that is empty with no image sends nothing; an image with empty text is
            // allowed. "Not typing" is sent before the message.
            String text = expandedInput.getText() != null
                    ? expandedInput.getText().toString().trim()
                    : "";
            if (text.isEmpty() && selectedImageUri == null) {
                return;
            }
            sendTypingStatus(false);
            sendMessage(text);
        });
    }

    /**
     * Zeroes the unread count, swaps the bubble for the panel, loads the full history and starts
     * the timers. One heartbeat goes out at once, because the heartbeat runnable first runs 25 s
     * later.
     */
    private void expand() {
        if (isExpanded) return;
        isExpanded = true;
        unreadCount = 0;
        updateBadge();

        chatHeadView.setVisibility(View.GONE);
        expandedView.setVisibility(View.VISIBLE);

        loadMessages();
        startPolling();
        sendHeartbeat();
    }

    /**
     * Turns typing off and stops the timers. Loaded messages stay in the adapter, and the next
     * expand reloads them in full.
     */
    private void collapse() {
        if (!isExpanded) return;
        isExpanded = false;

        sendTypingStatus(false);
        stopPolling();

        expandedView.setVisibility(View.GONE);
        chatHeadView.setVisibility(View.VISIBLE);
    }

    // --- Messages ---

    private void loadMessages() {
        // The spinner is hidden on both response and failure.
        ProgressBar progress = expandedView.findViewById(R.id.expandedProgress);
        progress.setVisibility(View.VISIBLE);

        // Id 0 asks for the whole list; setItems replaces what the adapter holds, so a reload does
        // not duplicate messages.
        api.getMessages(chatId, 0).enqueue(new Callback<MessageListResponse>() {
            @Override
            public void onResponse(Call<MessageListResponse> call,
                                   Response<MessageListResponse> response) {
                progress.setVisibility(View.GONE);
                MessageListResponse body = response.body();
                // Presence is applied from any successful HTTP response, even one whose success
                // flag is false.
                if (response.isSuccessful() && body != null) {
                    applyPresence(body.presence);
                }
                if (response.isSuccessful() && body != null
                        && body.success && body.messages != null) {
                    messageAdapter.setItems(body.messages);
                    scrollExpandedToBottom();
                }
            }

            @Override
            public void onFailure(Call<MessageListResponse> call, Throwable t) {
                progress.setVisibility(View.GONE);
            }
        });
    }

    private void fetchNewMessages() {
        // With nothing loaded the last id is 0, which fetches the whole list.
        int lastId = messageAdapter.getLastMessageId();
        api.getMessages(chatId, lastId).enqueue(new Callback<MessageListResponse>() {
            @Override
            public void onResponse(Call<MessageListResponse> call,
                                   Response<MessageListResponse> response) {
                MessageListResponse body = response.body();
                if (response.isSuccessful() && body != null) {
                    applyPresence(body.presence);
                }
                if (response.isSuccessful() && body != null && body.success
                        && body.messages != null && !body.messages.isEmpty()) {
                    // Only a non-empty batch is appended, so a quiet poll neither changes the list
                    // nor scrolls it.
                    messageAdapter.addMessages(body.messages);
                    scrollExpandedToBottom();
                }
            }

            @Override
            public void onFailure(Call<MessageListResponse> call, Throwable t) {
                // silent on poll
            }
        });
    }

    /**
     * The selected image is captured when the send starts, so a pick that arrives during the
     * request does not change how the reply is handled. On success the message is built locally
     * from the reply and the current time; the list is not fetched again.
     */
    private void sendMessage(String text) {
        Uri imageToSend = selectedImageUri;
        Callback<SendMessageResponse> sendCallback = new Callback<SendMessageResponse>() {
            @Override
            public void onResponse(Call<SendMessageResponse> call,
                                   Response<SendMessageResponse> response) {
                SendMessageResponse body = response.body();
                if (response.isSuccessful() && body != null && body.success) {
                    applyPresence(body.presence);
                    if (expandedInput != null) {
                        expandedInput.setText("");
                    }
                    Message msg = new Message();
                    // Uses the server's message id so that later incremental polls, which start
                    // after the last id, continue from this message.
                    msg.id = body.message_id;
                    msg.chat_id = chatId;
                    msg.sender_id = currentUserId;
                    msg.message = text;
                    // The server's message type wins; without it the type comes from whether an
                    // image was attached.
                    msg.message_type = body.message_type != null
                            ? body.message_type
                            : (imageToSend != null ? "image" : "text");
                    msg.file_url = body.file_url;
                    msg.is_read = 0;
                    // Device-local time; Locale.US keeps the digits and separators fixed whatever
                    // the user's locale.
                    msg.created_at = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                            Locale.US).format(new Date());
                    messageAdapter.addMessage(msg);
                    scrollExpandedToBottom();
                    // Cleared only after success, so a failed send keeps the image selected for
                    // another try.
                    clearSelectedImage();
                }
            }

            @Override
            public void onFailure(Call<SendMessageResponse> call, Throwable t) {
                Toast.makeText(ChatHeadService.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        };

        // The multipart form sends the chat id and the text as text/plain parts and the compressed
        // JPEG as the part named "image".
        if (imageToSend != null) {
            try {
                File compressedImage = compressImage(imageToSend);
                RequestBody chatIdPart = RequestBody.create(String.valueOf(chatId),
                        MediaType.parse("text/plain"));
                RequestBody messagePart = RequestBody.create(text, MediaType.parse("text/plain"));
                RequestBody imageBody = RequestBody.create(compressedImage, MediaType.parse("image/jpeg"));
                MultipartBody.Part imagePart = MultipartBody.Part.createFormData(
                        "image", compressedImage.getName(), imageBody);

                api.sendMessageWithImage(chatIdPart, messagePart, imagePart)
                        .enqueue(ChatConversationActivity.deletingFileAfter(compressedImage, sendCallback));
            } catch (IOException e) {
                Toast.makeText(this, R.string.failed_to_process_image, Toast.LENGTH_SHORT).show();
            }
        } else {
            api.sendMessage(chatId, text).enqueue(sendCallback);
        }
    }

    /**
     * A service cannot receive activity results, so picking happens in a separate activity started
     * in a new task; the receiver in registerImagePickerReceiver accepts only results tagged with
     * the current chat id.
     */
    private void openImagePicker() {
        Intent pickerIntent = new Intent(this, ChatHeadImagePickerActivity.class);
        pickerIntent.putExtra("picker_chat_id", chatId);
        pickerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(pickerIntent);
    }

    private void clearSelectedImage() {
        selectedImageUri = null;
        if (expandedImagePreview != null) {
            expandedImagePreview.setImageDrawable(null);
        }
        if (expandedImagePreviewContainer != null) {
            expandedImagePreviewContainer.setVisibility(View.GONE);
        }
    }

    /**
     * scale = min(1024 / width, 1024 / height), and it only scales down. Example: 4000x3000 gives
     * min(0.256, 0.341) = 0.256, so the result is 1024x768; 800x600 gives a scale above 1 and
     * stays unchanged. The output is always JPEG at quality 75.
     */
    private File compressImage(Uri imageUri) throws IOException {
        InputStream inputStream = getContentResolver().openInputStream(imageUri);
        if (inputStream == null) {
            throw new IOException("Failed to open image stream");
        }

        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
        // The stream is closed right after decoding, before the bitmap is checked.
        inputStream.close();

        if (bitmap == null) {
            throw new IOException("Failed to decode image");
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scale = Math.min(
                (float) MAX_IMAGE_DIMENSION / width,
                (float) MAX_IMAGE_DIMENSION / height);
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap,
                    Math.round(width * scale),
                    Math.round(height * scale),
                    true);
        }

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // Compression goes to memory first, and the bytes are then written to the cache file in
        // one go.
        bitmap.compress(Bitmap.CompressFormat.JPEG, COMPRESSION_QUALITY, outputStream);

        // The timestamped name gives each send its own file. The caller deletes it once the call
        // ends.
        File outputFile = new File(getCacheDir(),
                "chathead_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream fileOutputStream = new FileOutputStream(outputFile)) {
            fileOutputStream.write(outputStream.toByteArray());
        }

        return outputFile;
    }

    private void openOtherUserProfile() {
        if (otherUserId <= 0) return;
        Intent intent = new Intent(this, ProfileActivity.class);
        intent.putExtra("profile_user_id", otherUserId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Scrolls only when there are items, which avoids asking for position -1.
     */
    private void scrollExpandedToBottom() {
        if (expandedRecycler != null && messageAdapter.getItemCount() > 0) {
            expandedRecycler.scrollToPosition(messageAdapter.getItemCount() - 1);
        }
    }

    // --- Edit / Delete ---

    private void showEditDialog(Message message, int position) {
        EditText input = new EditText(this);
        input.setText(message.message);
        input.setSelection(input.getText().length());
        input.setPadding(48, 32, 48, 32);

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.edit_message_title)
                .setView(input)
                .setPositiveButton(R.string.save_changes, (d, w) -> {
                    String newText = input.getText().toString().trim();
                    // Only non-empty text that differs from the current message is sent.
                    if (!newText.isEmpty() && !newText.equals(message.message)) {
                        // The adapter position captured when the dialog opened is used to update
                        // the row after the server confirms.
                        editMessageApi(message.id, newText, position);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();

        if (dialog.getWindow() != null) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        }
        dialog.show();
    }

    private void showDeleteDialog(Message message, int position) {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.delete_message_title)
                .setMessage(R.string.delete_message_confirm)
                .setPositiveButton(R.string.delete_message, (d, w) ->
                        deleteMessageApi(message.id, position))
                .setNegativeButton(android.R.string.cancel, null)
                .create();

        if (dialog.getWindow() != null) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        }
        dialog.show();
    }

    /**
     * The adapter is changed only after success, so on failure the list keeps what the server
     * still holds and a toast is shown.
     */
    private void editMessageApi(int messageId, String newText, int position) {
        api.editMessage(messageId, newText).enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                GenericResponse body = response.body();
                if (response.isSuccessful() && body != null && body.success) {
                    messageAdapter.updateMessage(position, newText);
                } else {
                    Toast.makeText(ChatHeadService.this,
                            R.string.message_edit_failed, Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
                Toast.makeText(ChatHeadService.this,
                        R.string.message_edit_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The row at the captured position is removed only after the server confirms the delete.
     */
    private void deleteMessageApi(int messageId, int position) {
        api.deleteMessage(messageId).enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                GenericResponse body = response.body();
                if (response.isSuccessful() && body != null && body.success) {
                    messageAdapter.removeMessage(position);
                } else {
                    Toast.makeText(ChatHeadService.this,
                            R.string.message_delete_failed, Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
                Toast.makeText(ChatHeadService.this,
                        R.string.message_delete_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // --- Polling ---

    private void startPolling() {
        // The guard stops a second expand from posting each runnable twice. The first poll runs 5
        // s later, because loadMessages has just fetched.
        if (isPolling) return;
        isPolling = true;
        pollHandler.postDelayed(pollRunnable, POLL_INTERVAL);
        pollHandler.postDelayed(heartbeatRunnable, HEARTBEAT_INTERVAL);
    }

    private void stopPolling() {
        isPolling = false;
        pollHandler.removeCallbacks(pollRunnable);
        pollHandler.removeCallbacks(heartbeatRunnable);
        // A pending typing expiry is dropped too, so no status update runs while the panel is
        // hidden.
        pollHandler.removeCallbacks(typingExpireRunnable);
    }

    /**
     * Sent and then forgotten; neither the response nor a failure is used.
     */
    private void sendHeartbeat() {
        api.heartbeat().enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
            }

            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
            }
        });
    }

    /**
     * Empty or whitespace-only text sends "not typing". Other text tries "typing" when none has
     * been sent or the throttle has passed, and sendTypingStatus checks again before sending.
     */
    private void handleTypingInputChanged(CharSequence text) {
        String inputText = text == null ? "" : text.toString().trim();
        if (inputText.isEmpty()) {
            sendTypingStatus(false);
            return;
        }
        long now = System.currentTimeMillis();
        if (!typingSent || now - lastTypingSentAt >= TYPING_SEND_THROTTLE_MS) {
            sendTypingStatus(true);
        }
    }

    private void sendTypingStatus(boolean isTyping) {
        // Skips when there is no chat, or when the state equals the last one sent and is either
        // false or a true sent under 2 s ago. Example: true sent at t=0, a keystroke at t=1500 is
        // skipped, one at t=2100 sends true again to refresh it, and false after true always goes
        // out.
        if (chatId <= 0 || isTyping == typingSent && (!isTyping || System.currentTimeMillis() - lastTypingSentAt < TYPING_SEND_THROTTLE_MS)) {
            return;
        }
        typingSent = isTyping;
        if (isTyping) {
            lastTypingSentAt = System.currentTimeMillis();
        }
        // The server takes typing as 1 or 0; presence in the reply updates the status line as
        // well.
        api.setTypingStatus(chatId, isTyping ? 1 : 0).enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                GenericResponse body = response.body();
                if (response.isSuccessful() && body != null) {
                    applyPresence(body.presence);
                }
            }

            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
            }
        });
    }

    /**
     * Group chats ignore presence. A null presence puts back the last online state unless typing
     * is showing. is_typing 1 shows typing and restarts the 5 s expiry, so each poll that reports
     * typing extends it; any other value cancels the expiry and shows online or offline at once.
     */
    private void applyPresence(ChatPresence presence) {
        if ("group".equalsIgnoreCase(chatType)) {
            return;
        }
        if (presence == null) {
            if (!remoteTypingVisible) {
                applyOnlineStatus(remoteOnlineFallback);
            }
            return;
        }
        // Stored before the typing branch so the expiry runnable can show the latest online state
        // when typing ends.
        remoteOnlineFallback = presence.is_online == 1;
        if (presence.is_typing == 1) {
            remoteTypingVisible = true;
            if (expandedStatusText != null) {
                expandedStatusText.setText(R.string.typing_indicator);
            }
            pollHandler.removeCallbacks(typingExpireRunnable);
            pollHandler.postDelayed(typingExpireRunnable, TYPING_EXPIRE_MS);
            return;
        }
        remoteTypingVisible = false;
        pollHandler.removeCallbacks(typingExpireRunnable);
        applyOnlineStatus(remoteOnlineFallback);
    }

    /**
     * Does nothing until the panel's status view exists.
     */
    private void applyOnlineStatus(boolean isOnline) {
        if (expandedStatusText == null) {
            return;
        }
        expandedStatusText.setText(isOnline
                ? R.string.active_now
                : R.string.offline_now);
    }

    // --- FCM receiver ---

    private void registerFcmReceiver() {
        // Unregistering first keeps a second chat start from leaving two receivers active.
        unregisterFcmReceiver();
        fcmReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Compared with chatId at the time the broadcast arrives, so pushes for other
                // chats are ignored.
                int incomingChatId = intent.getIntExtra("chat_id", 0);
                if (incomingChatId != chatId) return;
                // While expanded, messages are fetched at once instead of waiting for the next
                // poll; while collapsed, only the badge count goes up.
                if (isExpanded) {
                    fetchNewMessages();
                } else {
                    unreadCount++;
                    updateBadge();
                }
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(fcmReceiver,
                new IntentFilter("com.jallaro.fr.NEW_CHAT_MESSAGE"));
    }

    private void unregisterFcmReceiver() {
        if (fcmReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(fcmReceiver);
            fcmReceiver = null;
        }
    }

    /**
     * Registered once in onCreate. A blank or missing uri is ignored; a valid one becomes the
     * selected image and is shown in the preview strip.
     */
    private void registerImagePickerReceiver() {
        imagePickerReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int targetChatId = intent.getIntExtra("chat_id", 0);
                if (targetChatId != chatId) {
                    return;
                }
                String uriString = intent.getStringExtra("image_uri");
                if (uriString == null || uriString.trim().isEmpty()) {
                    return;
                }
                selectedImageUri = Uri.parse(uriString);
                if (expandedImagePreview != null) {
                    expandedImagePreview.setImageURI(selectedImageUri);
                }
                if (expandedImagePreviewContainer != null) {
                    expandedImagePreviewContainer.setVisibility(View.VISIBLE);
                }
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(imagePickerReceiver,
                new IntentFilter("com.jallaro.fr.CHAT_HEAD_IMAGE_SELECTED"));
    }

    private void unregisterImagePickerReceiver() {
        if (imagePickerReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(imagePickerReceiver);
            imagePickerReceiver = null;
        }
    }

    // --- Cleanup ---

    private void removeChatHead() {
        // Each window is removed in its own try, so a failure on one does not leave the others on
        // screen. A field is nulled only after its removal succeeds, and a null chatHeadView tells
        // onStartCommand that no bubble is active.
        try {
            if (chatHeadView != null) {
                windowManager.removeView(chatHeadView);
                chatHeadView = null;
            }
        } catch (Exception ignored) {
        }
        try {
            if (closeView != null) {
                windowManager.removeView(closeView);
                closeView = null;
            }
        } catch (Exception ignored) {
        }
        try {
            if (expandedView != null) {
                windowManager.removeView(expandedView);
                expandedView = null;
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Straight-line distance from the raw touch point to the close view's on-screen centre,
     * compared with 40 dp. Example: at density 2.75 the radius is 110 px, so a lift 100 px from
     * the centre counts as a drop on the target.
     */
    private boolean isOverCloseTarget(MotionEvent event) {
        if (closeView == null) return false;
        int[] location = new int[2];
        closeView.getLocationOnScreen(location);
        int centerX = location[0] + closeView.getWidth() / 2;
        int centerY = location[1] + closeView.getHeight() / 2;
        float distance = (float) Math.sqrt(
                Math.pow(event.getRawX() - centerX, 2)
                        + Math.pow(event.getRawY() - centerY, 2));
        return distance < dpToPx(40);
    }

    /**
     * Compares the bubble's centre with the screen middle and moves x to 0 or to screenWidth minus
     * the bubble width; y is kept. Example: screen 1080, bubble 150 wide at x=500, centre 575 is
     * at or past 540, so x becomes 930.
     */
    private void snapToEdge() {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int middle = screenWidth / 2;
        int target = (chatHeadParams.x + chatHeadView.getWidth() / 2) < middle
                ? 0
                : screenWidth - chatHeadView.getWidth();
        chatHeadParams.x = target;
        windowManager.updateViewLayout(chatHeadView, chatHeadParams);
    }

    /**
     * Truncates toward zero: 420 dp at density 2.625 is 1102.5, which gives 1102 px.
     */
    private int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (dp * density);
    }

    // --- Touch listener for drag / click ---

    private class ChatHeadTouchListener implements View.OnTouchListener {
        /**
         * Window position and raw touch position saved on ACTION_DOWN; each move is placed
         * relative to them, so the bubble keeps its offset under the finger.
         */
        private int initialX;
        private int initialY;
        private float initialTouchX;
        private float initialTouchY;
        private boolean isDragging = false;
        private long touchStartTime;

        /**
         * Moving more than 10 px on either axis marks a drag; a tap needs no drag and a lift
         * within 200 ms.
         */
        private static final int CLICK_THRESHOLD = 10; // px
        private static final long CLICK_TIME_THRESHOLD = 200; // ms

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    initialX = chatHeadParams.x;
                    initialY = chatHeadParams.y;
                    initialTouchX = event.getRawX();
                    initialTouchY = event.getRawY();
                    touchStartTime = System.currentTimeMillis();
                    isDragging = false;
                    // The close target appears on every press, before anyone knows whether it is a
                    // tap or a drag.
                    closeView.setVisibility(View.VISIBLE);
                    return true;

                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - initialTouchX;
                    float dy = event.getRawY() - initialTouchY;
                    if (Math.abs(dx) > CLICK_THRESHOLD || Math.abs(dy) > CLICK_THRESHOLD) {
                        isDragging = true;
                    }
                    // The bubble follows the finger even inside the click threshold; only the
                    // isDragging flag depends on that threshold.
                    chatHeadParams.x = initialX + (int) dx;
                    chatHeadParams.y = initialY + (int) dy;
                    windowManager.updateViewLayout(chatHeadView, chatHeadParams);
                    return true;

                case MotionEvent.ACTION_UP:
                    closeView.setVisibility(View.GONE);
                    // Checked before the tap test, so a drop on the target ends the service
                    // whether it came from a drag or a tap.
                    if (isOverCloseTarget(event)) {
                        stopSelf();
                        return true;
                    }
                    long elapsed = System.currentTimeMillis() - touchStartTime;
                    // Example: a lift after 150 ms with 5 px of movement expands; a lift after 300
                    // ms with no movement snaps to an edge instead.
                    if (!isDragging && elapsed < CLICK_TIME_THRESHOLD) {
                        expand();
                    } else {
                        snapToEdge();
                    }
                    return true;
            }
            // Other actions are not handled and are reported as unconsumed.
            return false;
        }
    }
}
