/*
 * Runs one chat conversation screen. It reads the chat id, peer details and mode flags from the
 * launching intent, shows messages from a chat repository in a message adapter, and sends text or
 * image messages through the REST API service. While the screen is resumed, one main-thread
 * handler fetches new messages every five seconds and sends a presence heartbeat every 25 seconds,
 * and a local broadcast for the same chat id triggers an immediate fetch. Presence data returned
 * with message loads, sends and typing updates drives the header status (typing, active or
 * offline) of private chats. Group chats get a member and settings menu, and read-only mode blocks
 * writing but can allow deleting the conversation or any message.
 */
package com.jallaro.fr.ui.chat;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallaro.fr.AudioService;
import com.jallaro.fr.R;
import com.jallaro.fr.chathead.ChatHeadService;
import com.jallaro.fr.data.repository.ChatRepository;
import com.jallaro.fr.model.ChatPresence;
import com.jallaro.fr.model.ChatUser;
import com.jallaro.fr.model.Message;
import com.jallaro.fr.model.User;
import com.jallaro.fr.network.ApiClient;
import com.jallaro.fr.network.ApiService;
import com.jallaro.fr.network.dto.GenericResponse;
import com.jallaro.fr.network.dto.GroupMembersResponse;
import com.jallaro.fr.network.dto.MembersResponse;
import com.jallaro.fr.network.dto.SendMessageResponse;
import com.jallaro.fr.network.dto.UpdateGroupResponse;
import com.jallaro.fr.ui.auth.LoginActivity;
import com.jallaro.fr.ui.profile.ProfileActivity;
import com.jallaro.fr.ui.settings.SettingsFragment;
import com.jallaro.fr.utils.AvatarUtil;
import com.jallaro.fr.utils.NetworkUtils;
import com.jallaro.fr.utils.SessionManager;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textfield.TextInputEditText;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Apart from the stored session, the intent extras declared below are its only inputs; each
 * missing extra falls back to 0, null or false in onCreate.
 */
public class ChatConversationActivity extends AppCompatActivity {

    /**
     * Besides launching this screen, EXTRA_CHAT_ID is the key read from new-message broadcasts and
     * is forwarded to the chat head service together with EXTRA_OTHER_USER_ID and EXTRA_CHAT_TYPE.
     */
    public static final String EXTRA_CHAT_ID = "chat_id";
    public static final String EXTRA_OTHER_NAME = "other_name";
    public static final String EXTRA_OTHER_USER_ID = "other_user_id";
    public static final String EXTRA_OTHER_PROFILE_PHOTO = "other_profile_photo";
    /**
     * EXTRA_READ_ONLY disables input, typing updates and read marking. Combined with
     * EXTRA_CAN_DELETE_ALL, the header button deletes the whole conversation and the adapter
     * offers deletion of any message.
     */
    public static final String EXTRA_READ_ONLY = "read_only";
    public static final String EXTRA_CAN_DELETE_ALL = "can_delete_all";
    /**
     * Only the value "group", in any letter case, changes behaviour; null or any other value is
     * handled as a private chat, and the chat head receives "private" when it is null.
     */
    public static final String EXTRA_CHAT_TYPE = "chat_type";

    /**
     * Poll and heartbeat periods for the handler chains. ONLINE_WINDOW_MS is how far the peer's
     * last_seen may be from the device clock for the header to read active.
     */
    private static final long POLL_INTERVAL = 5000;
    private static final long HEARTBEAT_INTERVAL = 25000;
    private static final long ONLINE_WINDOW_MS = 30000;

    /**
     * Upper bound in pixels for the longer side of an uploaded image, and the JPEG quality (0 to
     * 100) used when re-encoding it.
     */
    private static final int MAX_IMAGE_DIMENSION = 1024;
    private static final int COMPRESSION_QUALITY = 75;

    private ImageButton chatBackButton;
    private ImageButton headerGalleryButton;
    private ImageButton headerChatHeadButton;
    private ImageButton headerProfileButton;
    private View profileHeader;
    private ShapeableImageView headerAvatar;
    private TextView headerName, headerStatus;
    private RecyclerView messagesRecycler;
    private TextInputEditText messageInput;
    private ImageButton attachImageButton, sendButton;
    private ProgressBar messagesProgress;
    private View imagePreviewContainer;
    /**
     * removeImageBtn is an ImageView used as a click target that drops the pending attachment.
     */
    private ImageView imagePreview, removeImageBtn;

    /**
     * The adapter holds the visible list and supplies the last message id for incremental fetches.
     * The repository loads messages with presence and keeps its local copy in step with sends,
     * edits and deletes made here.
     */
    private MessageAdapter adapter;
    private ApiService api;
    private ChatRepository chatRepository;

    /**
     * currentUserId comes from the session; the adapter uses it to tell own messages apart, and
     * the remove-member list leaves it out. A positive otherUserId enables the peer profile link.
     */
    private int chatId, currentUserId, otherUserId;
    private String otherName, otherProfilePhoto, chatType;
    private boolean readOnlyMode;
    private boolean canDeleteAll;
    /**
     * Set from the session role "admin"; it is needed, on top of management rights, for the
     * delete-group action.
     */
    private boolean isAdmin;

    /**
     * A non-null selectedImageUri turns the next send into a multipart image upload. One picker
     * launcher serves both attachments and group icons; pickImageForGroupIcon decides where the
     * result goes.
     */
    private Uri selectedImageUri;
    private ActivityResultLauncher<Intent> imagePickerLauncher;

    /**
     * The poll, heartbeat and typing-expiry runnables all run on this main-looper handler, so they
     * touch views directly, and stopPolling can cancel all three in one place.
     */
    private final Handler pollHandler = new Handler(Looper.getMainLooper());
    /**
     * Parses presence last_seen strings; no time zone is set, so the device's default zone is
     * used.
     */
    private final SimpleDateFormat serverDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    /**
     * isPolling ends both repeating chains after stopPolling. remoteTypingVisible keeps a reply
     * without presence from overwriting the typing indicator. remoteLastSeenMs is -1 while the
     * peer's last_seen is unknown or unparsable, and remoteOnlineFallback stores the server's
     * is_online flag.
     */
    private boolean isPolling = false;
    private boolean remoteTypingVisible = false;
    private long remoteLastSeenMs = -1L;
    private boolean remoteOnlineFallback = false;

    /**
     * A shown typing indicator is cleared TYPING_EXPIRE_MS after the last presence that reported
     * typing. While the user keeps typing, "typing" is re-sent at most once per throttle period.
     * typingSent is the last state requested and lastTypingSentAt is the time of the last "typing"
     * request.
     */
    private static final long TYPING_EXPIRE_MS = 5000;
    private static final long TYPING_SEND_THROTTLE_MS = 2000;
    private boolean typingSent = false;
    private long lastTypingSentAt = 0;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The saved language is applied before super.attachBaseContext so that every resource
        // lookup of this activity, including the title strings set in onCreate, uses it.
        SettingsFragment.applyLocale(newBase, SettingsFragment.getSavedLanguage(newBase));
        super.attachBaseContext(newBase);
    }

    /**
     * Registered in onResume and unregistered in onPause, so broadcasts trigger a fetch only while
     * the screen is in front. A broadcast without the extra reads as 0 and matches only when this
     * screen also has chat id 0.
     */
    private final BroadcastReceiver newMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int incomingChatId = intent.getIntExtra(EXTRA_CHAT_ID, 0);
            if (incomingChatId == chatId) {
                fetchNewMessages();
            }
        }
    };

    /**
     * Each run fetches, then posts itself again one interval later. The isPolling check ends the
     * chain once polling stops; startPolling posts the first run.
     */
    private final Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isPolling) return;
            fetchNewMessages();
            pollHandler.postDelayed(this, POLL_INTERVAL);
        }
    };

    /**
     * Same self-reposting pattern at the heartbeat period. onResume also sends one heartbeat at
     * once, so the first does not wait for this 25 s tick.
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
     * Posted by applyPresence after each typing report and cancelled or re-posted by later
     * presence data. When it fires, it drops the indicator and shows active or offline from the
     * stored last-seen values.
     */
    private final Runnable typingExpireRunnable = new Runnable() {
        @Override
        public void run() {
            remoteTypingVisible = false;
            applyOnlineStatus(calculateOnlineFromLastSeen());
        }
    };

    // True while the image picker was opened to choose the group icon
    private boolean pickImageForGroupIcon = false;

    // مسار الصورة اللي اتختارت، لسه هنرفعها لما المستخدم يضغط Save
    private Uri pendingGroupIconUri = null;

    // ✅ ريفرنس للصورة اللي بتظهر في الدايلوج نفسه
    private ImageView pendingGroupIconPreview = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_conversation);

        // Activity result launchers must be registered before the activity is started, which is
        // why this happens first in onCreate rather than when a picker button is tapped.
        imagePickerLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // A cancelled or empty pick made for the group icon clears the flag, so the
                    // next pick from the attach button becomes a message attachment again; the
                    // pending icon and its preview stay as they were.
                    if (pickImageForGroupIcon && (result.getResultCode() != RESULT_OK || result.getData() == null)) {
                        pickImageForGroupIcon = false;
                    }
                    if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                        Uri imageUri = result.getData().getData();
                        // A group icon pick only records the URI and shows it in the edit dialog's
                        // preview; updateGroupSettings uploads it.
                        if (pickImageForGroupIcon) {
                            pickImageForGroupIcon = false;
                            pendingGroupIconUri = imageUri;
                            if (pendingGroupIconPreview != null && imageUri != null) {
                                pendingGroupIconPreview.setImageURI(imageUri);
                            }
                        } else {
                            // An attachment pick stores the URI for sendMessage and shows the
                            // preview strip only when a URI is present.
                            selectedImageUri = imageUri;
                            if (imageUri != null) {
                                imagePreview.setImageURI(imageUri);
                                imagePreviewContainer.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
        );

        // Missing extras read as 0, null or false; a chat id of 0 makes sendTypingStatus skip its
        // request.
        chatId = getIntent().getIntExtra(EXTRA_CHAT_ID, 0);
        otherName = getIntent().getStringExtra(EXTRA_OTHER_NAME);
        otherUserId = getIntent().getIntExtra(EXTRA_OTHER_USER_ID, 0);
        otherProfilePhoto = getIntent().getStringExtra(EXTRA_OTHER_PROFILE_PHOTO);
        readOnlyMode = getIntent().getBooleanExtra(EXTRA_READ_ONLY, false);
        canDeleteAll = getIntent().getBooleanExtra(EXTRA_CAN_DELETE_ALL, false);
        chatType = getIntent().getStringExtra(EXTRA_CHAT_TYPE);

        // The user id and role are read once per creation; the role check ignores letter case.
        SessionManager session = new SessionManager(this);
        currentUserId = session.getUserId();
        isAdmin = "admin".equalsIgnoreCase(session.getUserRole());

        api = ApiClient.getClient().create(ApiService.class);
        chatRepository = new ChatRepository(this);

        chatBackButton = findViewById(R.id.chatBackButton);
        headerGalleryButton = findViewById(R.id.headerGalleryButton);
        headerChatHeadButton = findViewById(R.id.headerChatHeadButton);
        headerProfileButton = findViewById(R.id.headerProfileButton);
        profileHeader = findViewById(R.id.profileHeader);
        headerAvatar = findViewById(R.id.headerAvatar);
        headerName = findViewById(R.id.headerName);
        headerStatus = findViewById(R.id.headerStatus);
        messagesRecycler = findViewById(R.id.messagesRecycler);
        messageInput = findViewById(R.id.messageInput);
        attachImageButton = findViewById(R.id.attachImageButton);
        sendButton = findViewById(R.id.sendButton);
        messagesProgress = findViewById(R.id.messagesProgress);
        imagePreviewContainer = findViewById(R.id.chatImagePreviewContainer);
        imagePreview = findViewById(R.id.chatImagePreview);
        removeImageBtn = findViewById(R.id.chatRemoveImageBtn);

        chatBackButton.setOnClickListener(v -> finish());
        headerGalleryButton.setOnClickListener(v -> openChatGallery());
        headerChatHeadButton.setOnClickListener(v -> convertToChatHead());

        // The header falls back to a generic "chat" string when no name was passed, and that same
        // text is what the avatar loader receives.
        String displayName = otherName != null ? otherName : getString(R.string.chat);
        headerName.setText(displayName);

        // Read-only text has priority over group text. Private chats show offline until the first
        // presence data arrives through applyPresence.
        if (readOnlyMode) {
            headerStatus.setText(R.string.chat_read_only_admin);
        } else if (isGroupChat()) {
            headerStatus.setText(R.string.chat_group_status);
        } else {
            applyOnlineStatus(false);
        }

        AvatarUtil.loadAvatar(headerAvatar, otherProfilePhoto, displayName, 38);

        // The first matching case wins. Read-only with delete rights gets the delete-conversation
        // action, then any group chat (read-only or not) gets the group menu, then a private chat
        // with a known peer gets the profile link; otherwise the header button is hidden.
        if (readOnlyMode && canDeleteAll) {
            profileHeader.setOnClickListener(null);
            headerProfileButton.setVisibility(View.VISIBLE);
            headerProfileButton.setOnClickListener(v -> showDeleteConversationDialog());
        } else if (isGroupChat()) {
            profileHeader.setOnClickListener(v -> showGroupOptionsDialog());
            headerProfileButton.setVisibility(View.VISIBLE);
            headerProfileButton.setOnClickListener(v -> showGroupOptionsDialog());
        } else if (otherUserId > 0) {
            profileHeader.setOnClickListener(v -> openOtherUserProfile());
            headerProfileButton.setVisibility(View.VISIBLE);
            headerProfileButton.setOnClickListener(v -> openOtherUserProfile());
        } else {
            profileHeader.setOnClickListener(null);
            headerProfileButton.setVisibility(View.GONE);
        }

        // stackFromEnd keeps a short conversation aligned to the bottom of the list, next to the
        // input.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setStackFromEnd(true);
        messagesRecycler.setLayoutManager(layoutManager);

        adapter = new MessageAdapter(currentUserId);
        adapter.setGroupChat(isGroupChat());
        // Deleting other people's messages is offered only to a read-only viewer who also has
        // delete-all rights.
        adapter.setAllowDeleteAnyMessage(readOnlyMode && canDeleteAll);
        // The listener checks the mode again before acting: editing is refused in read-only mode,
        // deletion in read-only mode needs canDeleteAll, and sender profiles open only in writable
        // group chats.
        adapter.setOnMessageActionListener(new MessageAdapter.OnMessageActionListener() {
            @Override
            public void onEditMessage(Message message, int position) {
                if (readOnlyMode) return;
                showEditDialog(message, position);
            }

            @Override
            public void onDeleteMessage(Message message, int position) {
                if (readOnlyMode && !canDeleteAll) return;
                showDeleteDialog(message, position);
            }

            @Override
            public void onOpenSenderProfile(int senderUserId) {
                if (readOnlyMode || !isGroupChat()) return;
                openUserProfileById(senderUserId);
            }
        });
        messagesRecycler.setAdapter(adapter);

        sendButton.setOnClickListener(v -> sendMessage());
        attachImageButton.setOnClickListener(v -> openImagePicker());
        removeImageBtn.setOnClickListener(v -> clearSelectedImage());
        // The typing watcher is attached only in writable mode, so a read-only viewer never sends
        // typing updates.
        if (!readOnlyMode) {
            messageInput.addTextChangedListener(typingTextWatcher);
        }

        // Read-only mode disables and unfocuses the input and hides the send, attach and preview
        // views; sendMessage also refuses on its own.
        if (readOnlyMode) {
            messageInput.setEnabled(false);
            messageInput.setFocusable(false);
            messageInput.setHint(R.string.chat_read_only_admin);
            sendButton.setVisibility(View.GONE);
            attachImageButton.setVisibility(View.GONE);
            imagePreviewContainer.setVisibility(View.GONE);
        }

        // The full first load comes before the read mark; markAsRead itself returns early in
        // read-only mode.
        loadMessages();
        markAsRead();
    }

    @Override
    protected void onResume() {
        // The receiver and the polling chains are active only between onResume and onPause.
        // startPolling ignores a second start, so a repeated resume does not double the chains.
        super.onResume();
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(newMessageReceiver,
                        new IntentFilter("com.jallaro.fr.NEW_CHAT_MESSAGE"));
        startPolling();
        sendHeartbeat();
        // Any running chat head service is stopped whenever this screen comes to the front.
        stopService(new Intent(this, ChatHeadService.class));
        validateSessionState();
    }

    @Override
    protected void onPause() {
        // Before polling stops, a "not typing" update goes out; sendTypingStatus drops it when the
        // last state sent was already "not typing" or when the screen is read-only.
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(newMessageReceiver);
        if (!readOnlyMode) {
            sendTypingStatus(false);
        }
        stopPolling();
    }

    /**
     * Both first runs wait one full period; the guard keeps a second call from starting parallel
     * chains.
     */
    private void startPolling() {
        if (isPolling) return;
        isPolling = true;
        pollHandler.postDelayed(pollRunnable, POLL_INTERVAL);
        pollHandler.postDelayed(heartbeatRunnable, HEARTBEAT_INTERVAL);
    }

    /**
     * Cancelling the typing expiry here leaves the header text as it was until new presence data
     * arrives after the next resume.
     */
    private void stopPolling() {
        isPolling = false;
        pollHandler.removeCallbacks(pollRunnable);
        pollHandler.removeCallbacks(heartbeatRunnable);
        pollHandler.removeCallbacks(typingExpireRunnable);
    }

    /**
     * Loads from message id 0, meaning the whole list. The spinner is hidden and presence applied
     * whatever the outcome; an empty or missing list leaves the adapter as it was.
     */
    private void loadMessages() {
        messagesProgress.setVisibility(View.VISIBLE);
        chatRepository.getMessages(chatId, 0, (messages, presence, success, message) -> {
            messagesProgress.setVisibility(View.GONE);
            applyPresence(presence);
            if (messages != null && !messages.isEmpty()) {
                adapter.setItems(messages);
                scrollToBottom();
            }
        });
    }

    // ===== حذف المحادثة بالكامل =====

    private void showDeleteConversationDialog() {
        // Confirmation before the whole conversation is deleted; it is used by read-only viewers
        // with delete-all rights and by the delete-group action.
        new AlertDialog.Builder(this)
                .setTitle(R.string.delete_conversation_title)
                .setMessage(R.string.delete_conversation_confirm)
                .setPositiveButton(R.string.delete_action, (d, w) -> deleteConversationApi())
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    // ===== تحويل المحادثة إلى فقاعة عائمة (Chat Head) =====

    private void convertToChatHead() {
        // Without the draw-over-apps permission, the user is offered the system settings page and
        // the conversation stays open.
        if (!Settings.canDrawOverlays(this)) {
            showOverlayPermissionDialog();
            return;
        }

        // The chat head receives non-null values, with an empty preview. Missing name, photo or
        // type are replaced by the generic chat title, an empty string and "private".
        Intent chatHeadIntent = new Intent(this, ChatHeadService.class);
        chatHeadIntent.putExtra(EXTRA_CHAT_ID, chatId);
        chatHeadIntent.putExtra("chat_name", otherName != null ? otherName : getString(R.string.chat));
        chatHeadIntent.putExtra("message_preview", "");
        chatHeadIntent.putExtra("sender_photo", otherProfilePhoto != null ? otherProfilePhoto : "");
        chatHeadIntent.putExtra(EXTRA_OTHER_USER_ID, otherUserId);
        chatHeadIntent.putExtra(EXTRA_CHAT_TYPE, chatType != null ? chatType : "private");

        // From Android 8 a service started this way must go through startForegroundService; older
        // versions use startService. The screen then closes and the chat carries on in the
        // floating head.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(chatHeadIntent);
        } else {
            startService(chatHeadIntent);
        }
        finish();
    }

    private void showOverlayPermissionDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.overlay_permission_title)
                .setMessage(R.string.overlay_permission_message)
                .setPositiveButton(R.string.grant_permission, (d, w) -> {
                    // Opens the system overlay-permission page for this app's own package.
                    Intent i = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + getPackageName()));
                    startActivity(i);
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * On success the screen closes with a toast. On failure the text shown is, in order, the reply
     * body's message, the "message" field of the error body, then a generic failure string.
     */
    private void deleteConversationApi() {
        api.deleteConversation(chatId).enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                GenericResponse result = response.body();
                if (response.isSuccessful() && result != null && result.success) {
                    Toast.makeText(ChatConversationActivity.this,
                            R.string.conversation_deleted, Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    // A blank body message is treated like a missing one, so an error body with
                    // its own "message" field can still supply the text.
                    String error = result != null && result.message != null && !result.message.trim().isEmpty()
                            ? result.message : parseErrorMessage(response);
                    if (error == null || error.trim().isEmpty()) {
                        error = getString(R.string.conversation_delete_failed);
                    }
                    Toast.makeText(ChatConversationActivity.this, error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
                Toast.makeText(ChatConversationActivity.this,
                        R.string.conversation_delete_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches only messages after the adapter's last id and applies any presence data returned.
     * Appending, scrolling and marking as read happen only when something new arrived.
     */
    private void fetchNewMessages() {
        // With no message loaded yet the last id is 0, which fetches the whole list.
        int lastId = adapter.getLastMessageId();
        chatRepository.getMessages(chatId, lastId, (messages, presence, success, message) -> {
            applyPresence(presence);
            if (messages != null && !messages.isEmpty()) {
                adapter.addMessages(messages);
                scrollToBottom();
                markAsRead();
            }
        });
    }

    private void sendMessage() {
        if (readOnlyMode) {
            Toast.makeText(this, R.string.chat_read_only_admin, Toast.LENGTH_SHORT).show();
            return;
        }
        // Text is trimmed, so whitespace-only input with no image sends nothing; an image with no
        // text is sent with an empty message.
        String text = messageInput.getText() == null ? "" : messageInput.getText().toString().trim();
        if (text.isEmpty() && selectedImageUri == null) return;

        // Network availability is checked before the button is disabled, so it never stays
        // disabled when no request goes out.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            NetworkUtils.showNoInternetDialog(this);
            return;
        }

        // Disabling the button blocks double sends until the callback or the image error path
        // enables it again.
        sendButton.setEnabled(false);
        sendTypingStatus(false);

        // On success the message is built locally from the reply and the sent text instead of
        // being refetched. The server's message_id becomes its id, created_at uses the device
        // clock in the server's format, and the repository caches it.
        Callback<SendMessageResponse> sendCallback = new Callback<SendMessageResponse>() {
            @Override
            public void onResponse(Call<SendMessageResponse> call, Response<SendMessageResponse> response) {
                sendButton.setEnabled(true);
                SendMessageResponse result = response.body();
                if (response.isSuccessful() && result != null && result.success) {
                    applyPresence(result.presence);
                    messageInput.setText("");
                    Message sentMessage = new Message();
                    sentMessage.id = result.message_id;
                    sentMessage.chat_id = chatId;
                    sentMessage.sender_id = currentUserId;
                    sentMessage.message = text;
                    // Without a message_type in the reply, an image still attached at reply time
                    // makes the type "image"; otherwise it is "text".
                    sentMessage.message_type = result.message_type != null ? result.message_type
                            : (selectedImageUri != null ? "image" : "text");
                    sentMessage.file_url = result.file_url;
                    sentMessage.is_read = 0;
                    sentMessage.created_at = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
                    adapter.addMessage(sentMessage);
                    scrollToBottom();
                    chatRepository.cacheMessage(sentMessage);
                    clearSelectedImage();
                } else {
                    Toast.makeText(ChatConversationActivity.this, R.string.send_failed, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<SendMessageResponse> call, Throwable t) {
                sendButton.setEnabled(true);
                Toast.makeText(ChatConversationActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        };

        // The image is shrunk and saved as a cache file, then sent as chat_id, message and an
        // "image" JPEG part. deletingFileAfter removes that file when the call ends.
        if (selectedImageUri != null) {
            try {
                File imageFile = compressImage(selectedImageUri);
                RequestBody chatIdBody = RequestBody.create(String.valueOf(chatId),
                        MediaType.parse("text/plain"));
                RequestBody messageBody = RequestBody.create(text,
                        MediaType.parse("text/plain"));
                RequestBody imageBody = RequestBody.create(imageFile,
                        MediaType.parse("image/jpeg"));
                MultipartBody.Part imagePart = MultipartBody.Part.createFormData(
                        "image", imageFile.getName(), imageBody);

                api.sendMessageWithImage(chatIdBody, messageBody, imagePart)
                        .enqueue(deletingFileAfter(imageFile, sendCallback));
            } catch (IOException e) {
                sendButton.setEnabled(true);
                Toast.makeText(this, R.string.failed_to_process_image, Toast.LENGTH_SHORT).show();
            }
        } else {
            api.sendMessage(chatId, text).enqueue(sendCallback);
        }
    }

    private boolean isGroupChat() {
        return "group".equalsIgnoreCase(chatType);
    }

    /**
     * Members and permission flags are fetched each time the menu opens. Users without management
     * rights see the plain member list instead of the action menu.
     */
    private void showGroupOptionsDialog() {
        api.getGroupMembers(chatId).enqueue(new Callback<GroupMembersResponse>() {
            @Override
            public void onResponse(Call<GroupMembersResponse> call, Response<GroupMembersResponse> response) {
                GroupMembersResponse result = response.body();
                if (!response.isSuccessful() || result == null || !result.success) {
                    Toast.makeText(ChatConversationActivity.this, R.string.group_manage_failed, Toast.LENGTH_SHORT).show();
                    return;
                }

                // A missing member list becomes an empty one, so the add, remove and view dialogs
                // need no null checks.
                final List<ChatUser> safeMembers = result.members != null ? result.members : new ArrayList<>();
                boolean canManage = result.can_manage == 1;
                boolean isDefault = result.is_default == 1;
                if (!canManage) {
                    showGroupMembersList(safeMembers);
                    return;
                }

                // Labels and keys are added in pairs, so the tapped index picks the matching key.
                // A manager who is not admin, in a default group, gets edit, add and view, so
                // index 2 means "view".
                List<String> actions = new ArrayList<>();
                List<String> actionKeys = new ArrayList<>();

                actions.add(getString(R.string.group_action_edit));
                actionKeys.add("edit");

                actions.add(getString(R.string.group_action_add_member));
                actionKeys.add("add");

                // Default groups offer neither removal nor deletion; deleting a group also needs
                // the admin role and reuses the conversation delete dialog.
                if (!isDefault) {
                    actions.add(getString(R.string.group_action_remove_member));
                    actionKeys.add("remove");

                    if (isAdmin) {
                        actions.add(getString(R.string.group_action_delete_group));
                        actionKeys.add("delete_group");
                    }
                }

                actions.add(getString(R.string.group_action_view_members));
                actionKeys.add("view");

                new AlertDialog.Builder(ChatConversationActivity.this)
                        .setTitle(R.string.group_actions_title)
                        .setItems(actions.toArray(new String[0]), (dialog, which) -> {
                            String action = actionKeys.get(which);
                            if ("edit".equals(action)) {
                                showEditGroupDialog();
                            } else if ("add".equals(action)) {
                                showAddMemberDialog(safeMembers);
                            } else if ("remove".equals(action)) {
                                showRemoveMemberDialog(safeMembers);
                            } else if ("delete_group".equals(action)) {
                                showDeleteConversationDialog();
                            } else {
                                showGroupMembersList(safeMembers);
                            }
                        })
                        .show();
            }

            @Override
            public void onFailure(Call<GroupMembersResponse> call, Throwable t) {
                Toast.makeText(ChatConversationActivity.this, R.string.group_manage_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showEditGroupDialog() {
        LayoutInflater inflater = getLayoutInflater();
        // The create-group layout is reused; its member picker is hidden because membership is
        // handled by the separate add and remove actions.
        View dialogView = inflater.inflate(R.layout.dialog_create_group_chat, null);

        TextInputEditText groupNameInput = dialogView.findViewById(R.id.groupNameInput);
        View pickMembersBtn = dialogView.findViewById(R.id.pickMembersBtn);
        TextView selectedMembersText = dialogView.findViewById(R.id.selectedMembersText);
        View pickIconBtn = dialogView.findViewById(R.id.pickIconBtn);
        ImageView groupIconPreview = dialogView.findViewById(R.id.groupIconPreview);

        pickMembersBtn.setVisibility(View.GONE);
        selectedMembersText.setVisibility(View.GONE);
        groupNameInput.setText(otherName != null ? otherName : "");

        // ✅ حمل الـ icon الحالي للجروب في الـ preview بتاع الدايلوج نفسه
        AvatarUtil.loadAvatar(groupIconPreview, otherProfilePhoto,
                otherName != null ? otherName : "G", 72);

        // ريست الـ state قبل ما نبدأ
        pendingGroupIconUri = null;
        // The preview reference lets the picker result show the chosen icon inside this dialog; a
        // successful save clears it.
        pendingGroupIconPreview = groupIconPreview;

        pickIconBtn.setOnClickListener(v -> {
            // The flag must be set before launch, because the shared launcher reads it to send the
            // result to the icon instead of to the message attachment.
            pickImageForGroupIcon = true;
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            imagePickerLauncher.launch(intent);
        });

        // ✅ مش بنلمس الـ header هنا — التحديث بعد نجاح الحفظ بس
        AlertDialog editDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.group_edit_title)
                .setView(dialogView)
                .setNegativeButton(android.R.string.cancel, null)
                .setNeutralButton(R.string.group_remove_icon, null)
                .setPositiveButton(R.string.save_changes, null)
                .create();
        // The buttons are created with null listeners and rewired here, so a tap no longer closes
        // the dialog on its own. The dialog stays open on errors, and updateGroupSettings
        // dismisses it only after a successful save.
        editDialog.setOnShowListener(dlg -> {
            // The neutral button sends the current name with remove_icon set to 1.
            editDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(v -> {
                String groupName = groupNameInput.getText() != null
                        ? groupNameInput.getText().toString().trim() : "";
                updateGroupSettings(groupName, true, editDialog);
            });
            editDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
                String groupName = groupNameInput.getText() != null
                        ? groupNameInput.getText().toString().trim() : "";
                updateGroupSettings(groupName, false, editDialog);
            });
        });
        editDialog.show();
    }

    private void updateGroupSettings(String groupName, boolean removeIcon, AlertDialog dialog) {
        // The request is refused only when the name is blank, no new icon is pending and the icon
        // is not being removed; a blank name with a new icon still goes out with an empty name.
        if ((groupName == null || groupName.trim().isEmpty())
                && pendingGroupIconUri == null && !removeIcon) {
            Toast.makeText(this, R.string.group_no_changes, Toast.LENGTH_SHORT).show();
            return;
        }
        RequestBody chatIdBody = RequestBody.create(String.valueOf(chatId), MediaType.parse("text/plain"));
        RequestBody nameBody = RequestBody.create(groupName == null ? "" : groupName, MediaType.parse("text/plain"));
        // The server receives the remove flag as the text "1" or "0".
        RequestBody removeIconBody = RequestBody.create(removeIcon ? "1" : "0", MediaType.parse("text/plain"));

        MultipartBody.Part iconPart = null;
        File imgFile = null;
        // ✅ الرفع الفعلي بيحصل هنا بس
        if (pendingGroupIconUri != null) {
            try {
                imgFile = compressImage(pendingGroupIconUri);
                RequestBody imageBody = RequestBody.create(imgFile, MediaType.parse("image/jpeg"));
                iconPart = MultipartBody.Part.createFormData("icon", imgFile.getName(), imageBody);
            } catch (IOException e) {
                Toast.makeText(this, R.string.upload_failed, Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // The icon's cache file is deleted once the server replies or the call fails.
        File sentIcon = imgFile;
        api.updateGroup(chatIdBody, nameBody, removeIconBody, iconPart).enqueue(new Callback<UpdateGroupResponse>() {
            @Override
            public void onResponse(Call<UpdateGroupResponse> call, Response<UpdateGroupResponse> response) {
                if (sentIcon != null) sentIcon.delete();
                UpdateGroupResponse result = response.body();
                if (response.isSuccessful() && result != null && result.success) {
                    // ✅ كل التحديثات البصرية بتحصل هنا بعد نجاح الـ API — ولا قبل
                    pendingGroupIconUri = null;
                    pendingGroupIconPreview = null;

                    // The name changes only when the server returns a non-blank one. The icon URL
                    // is taken as returned, null included, and the avatar is reloaded with the
                    // name, or "G" when there is none.
                    if (result.name != null && !result.name.trim().isEmpty()) {
                        otherName = result.name;
                        headerName.setText(otherName);
                    }
                    otherProfilePhoto = result.icon_url;
                    AvatarUtil.loadAvatar(headerAvatar, otherProfilePhoto,
                            otherName != null ? otherName : "G", 38);
                    Toast.makeText(ChatConversationActivity.this, R.string.group_updated, Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                } else {
                    // A failed update keeps the dialog and the pending icon, so Save can be
                    // pressed again.
                    String error = result != null && result.message != null && !result.message.trim().isEmpty()
                            ? result.message : getString(R.string.group_manage_failed);
                    Toast.makeText(ChatConversationActivity.this, error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<UpdateGroupResponse> call, Throwable t) {
                if (sentIcon != null) sentIcon.delete();
                Toast.makeText(ChatConversationActivity.this, R.string.group_manage_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Ids of current members are collected first so the listMembers result can be narrowed to
     * users not yet in the group.
     */
    private void showAddMemberDialog(List<ChatUser> currentMembers) {
        Set<Integer> existingIds = new HashSet<>();
        for (ChatUser member : currentMembers) {
            existingIds.add(member.id);
        }
        api.listMembers(1, 200, "").enqueue(new Callback<MembersResponse>() {
            @Override
            public void onResponse(Call<MembersResponse> call, Response<MembersResponse> response) {
                MembersResponse result = response.body();
                if (!response.isSuccessful() || result == null || !result.success || result.users == null) {
                    Toast.makeText(ChatConversationActivity.this, R.string.group_manage_failed, Toast.LENGTH_SHORT).show();
                    return;
                }
                List<ChatUser> candidates = new ArrayList<>();
                for (ChatUser user : result.users) {
                    if (!existingIds.contains(user.id)) {
                        candidates.add(user);
                    }
                }
                // When every listed user is already a member, a toast replaces the picker.
                if (candidates.isEmpty()) {
                    Toast.makeText(ChatConversationActivity.this, R.string.group_no_member_to_add, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Labels follow the candidate order, so the tapped index selects the user sent
                // with the "add" action.
                CharSequence[] labels = new CharSequence[candidates.size()];
                for (int i = 0; i < candidates.size(); i++) {
                    labels[i] = candidates.get(i).getDisplayName();
                }
                new AlertDialog.Builder(ChatConversationActivity.this)
                        .setTitle(R.string.group_action_add_member)
                        .setItems(labels, (dialog, which) -> updateGroupMember("add", candidates.get(which)))
                        .show();
            }

            @Override
            public void onFailure(Call<MembersResponse> call, Throwable t) {
                Toast.makeText(ChatConversationActivity.this, R.string.group_manage_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The current user is never offered for removal. Tapping a name sends the removal right away,
     * with no further confirmation.
     */
    private void showRemoveMemberDialog(List<ChatUser> currentMembers) {
        List<ChatUser> removable = new ArrayList<>();
        for (ChatUser member : currentMembers) {
            if (member.id != currentUserId) {
                removable.add(member);
            }
        }
        if (removable.isEmpty()) {
            Toast.makeText(this, R.string.group_no_member_to_remove, Toast.LENGTH_SHORT).show();
            return;
        }
        CharSequence[] labels = new CharSequence[removable.size()];
        for (int i = 0; i < removable.size(); i++) {
            labels[i] = removable.get(i).getDisplayName();
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.group_action_remove_member)
                .setItems(labels, (dialog, which) -> updateGroupMember("remove", removable.get(which)))
                .show();
    }

    /**
     * Only a toast reports the outcome; the member lists on screen are not refreshed, and the next
     * opening of the group menu fetches them again.
     */
    private void updateGroupMember(String action, ChatUser targetMember) {
        api.updateGroupMember(chatId, action, targetMember.id).enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                GenericResponse result = response.body();
                if (response.isSuccessful() && result != null && result.success) {
                    int successText = "add".equals(action) ? R.string.group_member_added : R.string.group_member_removed;
                    Toast.makeText(ChatConversationActivity.this, successText, Toast.LENGTH_SHORT).show();
                } else {
                    String error = result != null && result.message != null && !result.message.trim().isEmpty()
                            ? result.message : getString(R.string.group_manage_failed);
                    Toast.makeText(ChatConversationActivity.this, error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
                Toast.makeText(ChatConversationActivity.this, R.string.group_manage_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // فتح اختيار صورة
    private void openImagePicker() {
        // pickImageForGroupIcon is left false here, so the result becomes a message attachment.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        imagePickerLauncher.launch(intent);
    }

    // مسح الصورة المختارة من الـ preview
    private void clearSelectedImage() {
        // With the URI cleared, the next send goes out as a text-only request.
        selectedImageUri = null;
        if (imagePreview != null) {
            imagePreview.setImageDrawable(null);
        }
        if (imagePreviewContainer != null) {
            imagePreviewContainer.setVisibility(View.GONE);
        }
    }

    // عرض قائمة أعضاء المجموعة
    private void showGroupMembersList(List<ChatUser> members) {
        // A null or empty list gives a toast instead of an empty dialog.
        if (members == null || members.isEmpty()) {
            Toast.makeText(this, R.string.group_no_members, Toast.LENGTH_SHORT).show();
            return;
        }
        CharSequence[] labels = new CharSequence[members.size()];
        for (int i = 0; i < members.size(); i++) {
            labels[i] = members.get(i).getDisplayName();
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.group_members_title)
                .setItems(labels, (dialog, which) -> {
                    // Tap → open the selected member's profile
                    ChatUser selected = members.get(which);
                    // Tapping a member opens their profile only for a positive id.
                    if (selected != null && selected.id > 0) {
                        openUserProfileById(selected.id);
                    }
                })
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Wraps a send callback so that the image's cache file is deleted once the server replies or
     * the call fails. The chat head service sends its images through it too.
     */
    public static Callback<SendMessageResponse> deletingFileAfter(File file, Callback<SendMessageResponse> sendCallback) {
        return new Callback<SendMessageResponse>() {
            @Override
            public void onResponse(Call<SendMessageResponse> call, Response<SendMessageResponse> response) {
                // The file is deleted before the wrapped callback runs, both on a reply and on a
                // failure; the result of delete is not checked.
                file.delete();
                sendCallback.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<SendMessageResponse> call, Throwable t) {
                file.delete();
                sendCallback.onFailure(call, t);
            }
        };
    }

    // ضغط الصورة قبل الرفع
    private File compressImage(Uri imageUri) throws IOException {
        InputStream is = getContentResolver().openInputStream(imageUri);
        // The whole image is decoded at full size before scaling, and the stream is closed right
        // after decoding.
        Bitmap original = BitmapFactory.decodeStream(is);
        if (is != null) is.close();
        // No stream, or an item that is not an image, decodes to null.
        if (original == null) throw new IOException("Failed to decode image");

        int width = original.getWidth();
        int height = original.getHeight();

        // The smaller of the two ratios keeps the aspect ratio and caps the longer side. A
        // 3000x2000 photo gives min(0.341, 0.512) = 0.341, so it becomes 1024x683, while a 500x400
        // image gives 2.048 and is kept as is, since images are never enlarged.
        float scale = Math.min(
                (float) MAX_IMAGE_DIMENSION / width,
                (float) MAX_IMAGE_DIMENSION / height);

        Bitmap scaled = original;
        if (scale < 1f) {
            int newWidth = Math.round(width * scale);
            int newHeight = Math.round(height * scale);
            scaled = Bitmap.createScaledBitmap(original, newWidth, newHeight, true);
        }

        // The image is re-encoded as JPEG in memory, whatever its source format, and then written
        // to the cache file in one write.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        scaled.compress(Bitmap.CompressFormat.JPEG, COMPRESSION_QUALITY, baos);

        // The file name uses the current milliseconds, so each upload gets its own file in the
        // cache directory; the caller deletes it once the call ends.
        File tempFile = new File(getCacheDir(), "chat_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(tempFile)) {
            fos.write(baos.toByteArray());
        }

        return tempFile;
    }

    /**
     * Sends and forgets, ignoring both the reply and failure. It is skipped in read-only mode, so
     * viewing there leaves the chat's read state unchanged.
     */
    private void markAsRead() {
        if (readOnlyMode) return;
        api.markChatRead(chatId).enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {}

            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {}
        });
    }

    /**
     * The heartbeat carries no chat id and its reply is ignored; presence reaches this screen only
     * through the other calls' replies.
     */
    private void sendHeartbeat() {
        api.heartbeat().enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {}

            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {}
        });
    }

    /**
     * Only onTextChanged is used, so every edit, including the reset of the input after a send,
     * goes through the typing logic.
     */
    private final TextWatcher typingTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            handleTypingInputChanged(s);
        }

        @Override
        public void afterTextChanged(Editable s) {}
    };

    /**
     * An input that is empty after trimming reports "not typing". Otherwise "typing" is requested
     * on the first keystroke and again once the throttle period has passed: keystrokes at 0 s, 0.5
     * s and 2.1 s send at 0 s and 2.1 s.
     */
    private void handleTypingInputChanged(CharSequence s) {
        String text = s == null ? "" : s.toString().trim();
        if (text.isEmpty()) {
            sendTypingStatus(false);
            return;
        }
        long now = System.currentTimeMillis();
        if (!typingSent || (now - lastTypingSentAt) >= TYPING_SEND_THROTTLE_MS) {
            sendTypingStatus(true);
        }
    }

    /**
     * Repeated calls for the same state are filtered: "not typing" goes out only after a "typing",
     * and "typing" is repeated only after the throttle period. typingSent is updated before the
     * request, so it follows what was asked, not what the server confirmed.
     */
    private void sendTypingStatus(boolean typing) {
        if (readOnlyMode) return;
        if (chatId <= 0) return;
        if (typing == typingSent) {
            if (!typing) return;
            if (System.currentTimeMillis() - lastTypingSentAt < TYPING_SEND_THROTTLE_MS) return;
        }
        typingSent = typing;
        if (typing) {
            lastTypingSentAt = System.currentTimeMillis();
        }
        api.setTypingStatus(chatId, typing ? 1 : 0).enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                GenericResponse result = response.body();
                // Presence in the reply is applied even when the body's success flag is false.
                if (response.isSuccessful() && result != null) {
                    applyPresence(result.presence);
                }
            }

            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {}
        });
    }

    /**
     * Presence drives only private writable chats. With no presence data, the header is recomputed
     * from the stored values unless a typing indicator is showing. Otherwise the stored last-seen
     * and is_online values are replaced first, and then typing is shown or cleared.
     */
    private void applyPresence(ChatPresence presence) {
        if (readOnlyMode || "group".equalsIgnoreCase(chatType)) return;
        if (presence == null) {
            if (!remoteTypingVisible) {
                applyOnlineStatus(calculateOnlineFromLastSeen());
            }
            return;
        }

        // A missing or unparsable last_seen becomes -1, and the online check then relies only on
        // is_online.
        remoteLastSeenMs = parseServerTimestamp(presence.last_seen);
        remoteOnlineFallback = presence.is_online == 1;

        if (presence.is_typing == 1) {
            remoteTypingVisible = true;
            // Each typing report restarts the expiry, so the indicator stays while reports keep
            // arriving within TYPING_EXPIRE_MS.
            headerStatus.setText(R.string.typing_indicator);
            pollHandler.removeCallbacks(typingExpireRunnable);
            pollHandler.postDelayed(typingExpireRunnable, TYPING_EXPIRE_MS);
        } else {
            remoteTypingVisible = false;
            pollHandler.removeCallbacks(typingExpireRunnable);
            applyOnlineStatus(calculateOnlineFromLastSeen());
        }
    }

    private void applyOnlineStatus(boolean isOnline) {
        headerStatus.setText(isOnline ? R.string.active_now : R.string.offline_now);
    }

    /**
     * A known last_seen counts as online when it is within 30 s of now in either direction, or
     * when is_online is 1: seen 20 s ago means active, seen 45 s ago with is_online 0 means
     * offline. An unknown last_seen leaves only is_online.
     */
    private boolean calculateOnlineFromLastSeen() {
        if (remoteLastSeenMs > 0) {
            return Math.abs(System.currentTimeMillis() - remoteLastSeenMs) <= ONLINE_WINDOW_MS || remoteOnlineFallback;
        }
        return remoteOnlineFallback;
    }

    /**
     * Null, blank or unparsable input gives -1. SimpleDateFormat.parse reads from the start of the
     * string, so extra trailing characters after the seconds are ignored.
     */
    private long parseServerTimestamp(String value) {
        if (value == null || value.trim().isEmpty()) return -1;
        try {
            Date parsed = serverDateFormat.parse(value);
            return parsed != null ? parsed.getTime() : -1;
        } catch (ParseException e) {
            return -1;
        }
    }

    /**
     * Scrolls to the last item; an empty list is left alone.
     */
    private void scrollToBottom() {
        if (adapter.getItemCount() > 0) {
            messagesRecycler.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    /**
     * The dialog opens with the current text and the cursor at the end. A request goes out only
     * when the trimmed new text is non-empty and differs from the old text, so clearing the field
     * does nothing.
     */
    private void showEditDialog(Message message, int position) {
        EditText input = new EditText(this);
        input.setText(message.message);
        input.setSelection(input.getText().length());
        input.setPadding(48, 32, 48, 32);

        new AlertDialog.Builder(this)
                .setTitle(R.string.edit_message_title)
                .setView(input)
                .setPositiveButton(R.string.save_changes, (d, w) -> {
                    String newText = input.getText().toString().trim();
                    if (!newText.isEmpty() && !newText.equals(message.message)) {
                        editMessageApi(message.id, newText, position);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void showDeleteDialog(Message message, int position) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.delete_message_title)
                .setMessage(R.string.delete_message_confirm)
                .setPositiveButton(R.string.delete_message, (d, w) ->
                        deleteMessageApi(message.id, position))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * The adapter row is updated at the position captured when the dialog opened, and the local
     * copy is updated by message id, only after the server confirms.
     */
    private void editMessageApi(int messageId, String newText, int position) {
        api.editMessage(messageId, newText).enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                GenericResponse result = response.body();
                if (response.isSuccessful() && result != null && result.success) {
                    adapter.updateMessage(position, newText);
                    chatRepository.updateLocalMessage(messageId, newText);
                } else {
                    Toast.makeText(ChatConversationActivity.this,
                            R.string.message_edit_failed, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
                Toast.makeText(ChatConversationActivity.this,
                        R.string.message_edit_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * As with edits, the row is removed at the captured position and the local copy by id, only
     * after the server confirms.
     */
    private void deleteMessageApi(int messageId, int position) {
        api.deleteMessage(messageId).enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                GenericResponse result = response.body();
                if (response.isSuccessful() && result != null && result.success) {
                    adapter.removeMessage(position);
                    chatRepository.deleteLocalMessage(messageId);
                } else {
                    Toast.makeText(ChatConversationActivity.this,
                            R.string.message_delete_failed, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
                Toast.makeText(ChatConversationActivity.this,
                        R.string.message_delete_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void openOtherUserProfile() {
        if (otherUserId <= 0) return;
        openUserProfileById(otherUserId);
    }

    /**
     * Ids of zero or below are ignored; the profile screen receives the id under
     * "profile_user_id".
     */
    private void openUserProfileById(int targetUserId) {
        if (targetUserId <= 0) return;
        Intent intent = new Intent(this, ProfileActivity.class);
        intent.putExtra("profile_user_id", targetUserId);
        startActivity(intent);
    }

    /**
     * A successful reply or a network failure changes nothing. Only a 401 whose error message
     * contains "block" or "not found", in any letter case, logs the user out.
     */
    private void validateSessionState() {
        api.getProfile(null).enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                if (response.isSuccessful()) return;
                String errorMessage = parseErrorMessage(response);
                if (response.code() == 401 && errorMessage != null && (errorMessage.toLowerCase().contains("block") || errorMessage.toLowerCase().contains("not found"))) {
                    forceLogout(errorMessage);
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
            }
        });
    }

    /**
     * Reads the error body, which OkHttp allows only once per response, and returns its JSON
     * "message" field. A missing body, non-JSON text or a missing field gives null.
     */
    private String parseErrorMessage(Response<?> response) {
        if (response == null || response.errorBody() == null) return null;
        try {
            String raw = response.errorBody().string();
            JSONObject json = new JSONObject(raw);
            return json.optString("message", null);
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Collects image messages in list order and sends their URLs to the gallery screen. A file_url
     * starting with "http" (https included) is used as is, and any other value is prefixed with
     * the server URL.
     */
    private void openChatGallery() {
        ArrayList<String> imageUrls = new ArrayList<>();
        if (adapter != null) {
            for (int i = 0; i < adapter.getItemCount(); i++) {
                Message message = adapter.getMessageAt(i);
                if (message == null) continue;
                if (!"image".equalsIgnoreCase(message.message_type)) continue;
                if (message.file_url == null || message.file_url.trim().isEmpty()) continue;
                String fullUrl = message.file_url.startsWith("http")
                        ? message.file_url
                        : ApiClient.getServerUrl() + message.file_url;
                imageUrls.add(fullUrl);
            }
        }
        // With no image messages, a toast is shown and the gallery is not opened.
        if (imageUrls.isEmpty()) {
            Toast.makeText(this, R.string.no_images_in_conversation, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, ChatGalleryActivity.class);
        intent.putStringArrayListExtra("extra_image_urls", imageUrls);
        startActivity(intent);
    }

    private void forceLogout(String message) {
        // Sends the stop action to the audio service and then stops it, before the session and the
        // client's auth token are cleared.
        Intent stopIntent = new Intent(this, AudioService.class);
        stopIntent.setAction("com.jallaro.fr.ACTION_STOP");
        startService(stopIntent);
        stopService(new Intent(this, AudioService.class));

        SessionManager sessionManager = new SessionManager(this);
        sessionManager.logout();
        ApiClient.setAuthToken(null);

        // A null or empty message falls back to the generic login-failed text.
        Toast.makeText(this, message == null || message.isEmpty() ? getString(R.string.login_failed) : message,
                Toast.LENGTH_LONG).show();

        Intent loginIntent = new Intent(this, LoginActivity.class);
        // NEW_TASK with CLEAR_TASK replaces the whole task with the login screen, so Back cannot
        // return to this conversation.
        loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(loginIntent);
        finish();
    }
}
