/*
 * Shows the user's chat conversations and reloads them through ChatRepository on resume,
 * pull-to-refresh, network restore, a local new-message broadcast and admin tab changes. Admins
 * get two bottom tabs that split the same loaded list into monitored conversations (type
 * "admin_monitor") and their own; other users see the list unfiltered. The floating button opens a
 * delayed user search that creates a private chat. For admins it can instead open a group dialog
 * that collects a name, member ids and an optional icon, then sends them as a multipart request.
 * Opening any conversation starts ChatConversationActivity with extras built from it.
 */
package com.jallaro.fr.ui.chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jallaro.fr.R;
import com.jallaro.fr.data.repository.ChatRepository;
import com.jallaro.fr.model.ChatConversation;
import com.jallaro.fr.model.ChatUser;
import com.jallaro.fr.network.ApiClient;
import com.jallaro.fr.network.ApiService;
import com.jallaro.fr.network.dto.CreateChatResponse;
import com.jallaro.fr.network.dto.MembersResponse;
import com.jallaro.fr.network.dto.SearchUsersResponse;
import com.jallaro.fr.ui.home.HomeActivity;
import com.jallaro.fr.utils.NetworkUtils;
import com.jallaro.fr.utils.SessionManager;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Liste des conversations. Charge via ChatRepository.
 */
public class ChatFragment extends Fragment implements com.jallaro.fr.ui.Refreshable {

    /**
     * View references are bound in onViewCreated; loadConversations uses chatProgress and
     * emptyText without null checks, so it must only run after that binding.
     */
    private RecyclerView chatRecycler;
    private ProgressBar chatProgress;
    private TextView emptyText;
    private FloatingActionButton fabNewChat;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * May be null when the layout lacks it, which setupAdminTabs checks before use; swipeRefresh
     * is null-checked the same way.
     */
    private BottomNavigationView adminChatBottomNav;

    /**
     * Created in onViewCreated; api serves the dialogs' direct calls, while chatRepository
     * supplies the conversation list.
     */
    private ConversationAdapter adapter;
    private ApiService api;
    private ChatRepository chatRepository;
    /**
     * Set as soon as the overlay request is launched, so later onResume calls do not prompt again;
     * a new fragment instance starts at false and may ask once more.
     */
    private boolean overlayPermissionAsked = false;
    /**
     * True only when the session role equals "admin" ignoring case; it decides tab visibility,
     * list filtering and what the floating button opens.
     */
    private boolean isAdmin = false;
    /**
     * Holds ADMIN_TAB_MY_CONVERSATIONS or ADMIN_TAB_USER_CONVERSATIONS and is only read for
     * admins; it starts on the admin's own conversations.
     */
    private int selectedAdminTab = ADMIN_TAB_MY_CONVERSATIONS;

    /**
     * Points into the group dialog opened most recently so the picker result can show there;
     * pendingGroupIconUri is reset to null each time that dialog opens, so an earlier pick is not
     * sent with a new group.
     */
    private ImageView groupIconPreview;
    private Uri pendingGroupIconUri;

    /** Lanceur pour la demande d'autorisation « affichage par-dessus les autres applis ». */
    private final ActivityResultLauncher<Intent> overlayPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            });

    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the fragment is started. A result is kept only when it is RESULT_OK with a non-null
     * data URI; a cancelled pick leaves the previous choice in place.
     */
    private final ActivityResultLauncher<Intent> groupIconPickerLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null && result.getData().getData() != null) {
                    pendingGroupIconUri = result.getData().getData();
                    if (groupIconPreview != null) {
                        groupIconPreview.setImageURI(pendingGroupIconUri);
                    }
                }
            });

    /**
     * Any broadcast matching the filter triggers a full reload; the intent's extras are not read.
     */
    private final BroadcastReceiver newMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadConversations();
        }
    };

    /**
     * Called through Refreshable when connectivity returns, so a list that failed to load offline
     * is fetched again.
     */
    @Override
    public void onNetworkRestored() {
        loadConversations();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_chat, container, false);
    }

    /**
     * The two tab values are mapped to and from the bottom menu item ids in setupAdminTabs.
     */
    private static final int ADMIN_TAB_MY_CONVERSATIONS = 0;
    private static final int ADMIN_TAB_USER_CONVERSATIONS = 1;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        chatRecycler = view.findViewById(R.id.chatRecycler);
        chatProgress = view.findViewById(R.id.chatProgress);
        emptyText = view.findViewById(R.id.emptyText);
        fabNewChat = view.findViewById(R.id.fabNewChat);
        swipeRefresh = view.findViewById(R.id.swipeRefresh);
        adminChatBottomNav = view.findViewById(R.id.adminChatBottomNav);

        // Reuses the shared ApiClient instance to build the service interface used by the search,
        // member and create calls.
        api = ApiClient.getClient().create(ApiService.class);
        chatRepository = new ChatRepository(requireContext());
        // The role is read once per view creation; a role change in the session only takes effect
        // when the view is rebuilt.
        isAdmin = "admin".equalsIgnoreCase(new SessionManager(requireContext()).getUserRole());

        adapter = new ConversationAdapter();
        chatRecycler.setLayoutManager(new LinearLayoutManager(requireContext()));
        chatRecycler.setAdapter(adapter);

        // Must run after isAdmin is set, since it chooses between hiding the tabs and wiring them.
        setupAdminTabs();

        // Title and photo are resolved per conversation type; read_only and can_delete_all are int
        // flags that become true only when equal to 1, so 0 or any other value gives false.
        adapter.setOnConversationClickListener(conv -> {
            Intent i = new Intent(requireContext(), ChatConversationActivity.class);
            i.putExtra("chat_id", conv.chat_id);
            i.putExtra("other_name", resolveConversationTitle(conv));
            i.putExtra("other_user_id", conv.other_user_id);
            i.putExtra("other_profile_photo", resolveConversationPhoto(conv));
            i.putExtra("read_only", conv.read_only == 1);
            i.putExtra("can_delete_all", conv.can_delete_all == 1);
            i.putExtra("chat_type", conv.type);
            startActivity(i);
        });

        // Admins first choose between a private and a group chat; other users go straight to the
        // user search.
        fabNewChat.setOnClickListener(v -> {
            if (isAdmin) {
                showAdminNewChatOptions();
            } else {
                showNewChatDialog();
            }
        });

        // The pull gesture only starts a reload; the spinner is stopped inside the
        // loadConversations callback.
        if (swipeRefresh != null) {
            swipeRefresh.setOnRefreshListener(this::loadConversations);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and removed in onPause so broadcasts refresh only a visible list; the
        // reload just after catches messages that arrived while paused.
        LocalBroadcastManager.getInstance(requireContext())
                .registerReceiver(newMessageReceiver, new IntentFilter("com.jallaro.fr.NEW_CHAT_MESSAGE"));
        loadConversations();
        requestOverlayIfNeeded();
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(requireContext())
                .unregisterReceiver(newMessageReceiver);
    }

    /**
     * Prompts at most once per fragment instance and only while the helper reports the permission
     * missing; the cast requires the host to be an AppCompatActivity.
     */
    private void requestOverlayIfNeeded() {
        if (overlayPermissionAsked) return;
        if (!com.jallaro.fr.utils.OverlayPermissionHelper.canDrawOverlays(requireContext())) {
            overlayPermissionAsked = true;
            com.jallaro.fr.utils.OverlayPermissionHelper.requestOverlayPermission(
                    (androidx.appcompat.app.AppCompatActivity) requireActivity(),
                    overlayPermissionLauncher
            );
        }
    }


    /**
     * The central progress bar is skipped during a pull-to-refresh so two loading indicators never
     * show at once.
     */
    private void loadConversations() {
        if (swipeRefresh == null || !swipeRefresh.isRefreshing()) {
            chatProgress.setVisibility(View.VISIBLE);
        }
        emptyText.setVisibility(View.GONE);

        // The callback may deliver a list and an error together; both are applied, so an error
        // banner can sit above a list. fromCache is not used here. The isAdded check drops results
        // that arrive after the fragment is detached, where requireContext would throw.
        chatRepository.getConversations((conversations, fromCache, error) -> {
            if (!isAdded()) return;
            chatProgress.setVisibility(View.GONE);
            if (swipeRefresh != null) swipeRefresh.setRefreshing(false);

            if (error != null) showError(error);
            else hideError();

            // The empty text shows both for a null list and for a filtered list with no entries,
            // e.g. an admin with three own chats on the monitored tab.
            if (conversations != null) {
                List<ChatConversation> displayItems = buildDisplayConversations(conversations);
                adapter.setItems(displayItems);
                emptyText.setVisibility(displayItems.isEmpty() ? View.VISIBLE : View.GONE);
            } else {
                emptyText.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Non-admins get the same list instance back. For admins, nulls are skipped and types compared
     * ignoring case: types private, ADMIN_MONITOR, group give one entry on the monitored tab and
     * two on the own tab.
     */
    private List<ChatConversation> buildDisplayConversations(List<ChatConversation> conversations) {
        if (conversations == null) return new ArrayList<>();
        if (!isAdmin) return conversations;

        List<ChatConversation> monitorConversations = new ArrayList<>();
        List<ChatConversation> myConversations = new ArrayList<>();
        for (ChatConversation conv : conversations) {
            if (conv == null) continue;
            if ("admin_monitor".equalsIgnoreCase(conv.type)) {
                monitorConversations.add(conv);
            } else {
                myConversations.add(conv);
            }
        }

        if (selectedAdminTab == ADMIN_TAB_USER_CONVERSATIONS) {
            return monitorConversations;
        }
        return myConversations;
    }

    /**
     * setSelectedItemId runs before the listeners are attached, so restoring the saved tab does
     * not trigger an extra reload.
     */
    private void setupAdminTabs() {
        if (adminChatBottomNav == null) return;
        if (!isAdmin) {
            adminChatBottomNav.setVisibility(View.GONE);
            return;
        }

        adminChatBottomNav.setVisibility(View.VISIBLE);
        adminChatBottomNav.setSelectedItemId(
                selectedAdminTab == ADMIN_TAB_USER_CONVERSATIONS
                        ? R.id.admin_chat_nav_users
                        : R.id.admin_chat_nav_my
        );
        // A reload happens only when the tab really changes; returning true lets the menu mark the
        // item as selected.
        adminChatBottomNav.setOnItemSelectedListener(item -> {
            int nextTab = item.getItemId() == R.id.admin_chat_nav_users
                    ? ADMIN_TAB_USER_CONVERSATIONS
                    : ADMIN_TAB_MY_CONVERSATIONS;
            if (selectedAdminTab != nextTab) {
                selectedAdminTab = nextTab;
                loadConversations();
            }
            return true;
        });
        // Tapping the already selected tab forces a reload of that tab.
        adminChatBottomNav.setOnItemReselectedListener(item -> {
            selectedAdminTab = item.getItemId() == R.id.admin_chat_nav_users
                    ? ADMIN_TAB_USER_CONVERSATIONS
                    : ADMIN_TAB_MY_CONVERSATIONS;
            loadConversations();
        });
    }

    /**
     * Errors are shown by HomeActivity; under any other host they are silently dropped, and
     * hideError behaves the same way.
     */
    private void showError(String msg) {
        if (getActivity() instanceof HomeActivity)
            ((HomeActivity) getActivity()).showError(msg);
    }

    private void hideError() {
        if (getActivity() instanceof HomeActivity)
            ((HomeActivity) getActivity()).hideError();
    }

    /**
     * Item index 0 is the private chat; any other index opens the group dialog.
     */
    private void showAdminNewChatOptions() {
        String[] labels = new String[]{
                getString(R.string.new_chat_private),
                getString(R.string.new_group_chat)
        };
        new AlertDialog.Builder(requireContext())
                .setTitle(R.string.new_chat)
                .setItems(labels, (dialog, which) -> {
                    if (which == 0) {
                        showNewChatDialog();
                    } else {
                        showCreateGroupDialog();
                    }
                })
                .show();
    }

    /**
     * All dialog state lives in locals captured by the listeners, so each opening starts with no
     * members loaded and nothing selected. The member list is fetched only after the dialog is
     * shown, and the pick button does nothing until that fetch fills allMembers.
     */
    private void showCreateGroupDialog() {
        View dialogView = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_create_group_chat, null);
        TextInputEditText groupNameInput = dialogView.findViewById(R.id.groupNameInput);
        TextView selectedMembersText = dialogView.findViewById(R.id.selectedMembersText);
        View pickMembersBtn = dialogView.findViewById(R.id.pickMembersBtn);
        View pickIconBtn = dialogView.findViewById(R.id.pickIconBtn);
        groupIconPreview = dialogView.findViewById(R.id.groupIconPreview);
        pendingGroupIconUri = null;

        // LinkedHashSet drops duplicate ids and keeps pick order, so the ids array sent to the
        // server follows the order members were checked.
        List<ChatUser> allMembers = new ArrayList<>();
        Set<Integer> selectedIds = new LinkedHashSet<>();

        // Run once right away so the label shows a count of 0 before any pick.
        Runnable updateSelectedText = () -> selectedMembersText.setText(
                getString(R.string.group_selected_members_count, selectedIds.size())
        );
        updateSelectedText.run();

        pickIconBtn.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            groupIconPickerLauncher.launch(intent);
        });

        // The checked states are rebuilt from selectedIds on every opening, so earlier picks stay
        // ticked. Each toggle writes to selectedIds at once; the OK button only refreshes the
        // count label.
        pickMembersBtn.setOnClickListener(v -> {
            if (allMembers.isEmpty()) return;
            CharSequence[] labels = new CharSequence[allMembers.size()];
            boolean[] checked = new boolean[allMembers.size()];
            for (int i = 0; i < allMembers.size(); i++) {
                ChatUser user = allMembers.get(i);
                labels[i] = user.getDisplayName();
                checked[i] = selectedIds.contains(user.id);
            }

            new AlertDialog.Builder(requireContext())
                    .setTitle(R.string.group_pick_members)
                    .setMultiChoiceItems(labels, checked, (dialog, which, isChecked) -> {
                        int userId = allMembers.get(which).id;
                        if (isChecked) {
                            selectedIds.add(userId);
                        } else {
                            selectedIds.remove(userId);
                        }
                    })
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> updateSelectedText.run())
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        });

        // The create button gets a null listener here and is rewired in the show listener, because
        // the default handler would dismiss the dialog even when validation fails.
        AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setTitle(R.string.new_group_chat)
                .setView(dialogView)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.create_group_chat, null)
                .create();

        dialog.setOnShowListener(d -> {
            // getButton returns the button only after the dialog is shown, hence this lookup
            // inside the show listener.
            Button positiveBtn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            positiveBtn.setOnClickListener(v -> {
                // The name is trimmed, so a name of only spaces is refused just like an empty one;
                // at least one member must also be selected.
                String name = groupNameInput.getText() != null ? groupNameInput.getText().toString().trim() : "";
                if (name.isEmpty()) {
                    groupNameInput.setError(getString(R.string.group_name_required));
                    return;
                }
                if (selectedIds.isEmpty()) {
                    Toast.makeText(requireContext(), R.string.group_member_required, Toast.LENGTH_SHORT).show();
                    return;
                }
                createGroupChat(name, selectedIds, pendingGroupIconUri, dialog);
            });
        });

        dialog.show();

        // If this fetch fails, a toast appears and the dialog stays open with no members to pick,
        // so creation cannot pass the member check.
        api.listMembers(1, 200, "").enqueue(new Callback<MembersResponse>() {
            @Override
            public void onResponse(Call<MembersResponse> call, Response<MembersResponse> response) {
                if (!isAdded()) return;
                MembersResponse body = response.body();
                if (response.isSuccessful() && body != null && body.success && body.users != null) {
                    allMembers.clear();
                    allMembers.addAll(body.users);
                    pickMembersBtn.setEnabled(true);
                } else {
                    Toast.makeText(requireContext(), R.string.failed_to_load_members, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<MembersResponse> call, Throwable t) {
                if (!isAdded()) return;
                Toast.makeText(requireContext(), R.string.failed_to_load_members, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Ids go as JSON array text in a plain-text part, e.g. picks 7 then 3 give "[7,3]". The icon
     * is copied to a cache file because the request body is built from a File; if the copy fails,
     * nothing is sent and the dialog stays open.
     */
    private void createGroupChat(String groupName, Set<Integer> selectedIds, Uri iconUri, AlertDialog dialog) {
        JSONArray ids = new JSONArray();
        for (Integer id : selectedIds) {
            ids.put(id);
        }

        // Uses the OkHttp create overload that takes the content first and the media type second.
        RequestBody nameBody = RequestBody.create(groupName, MediaType.parse("text/plain"));
        RequestBody idsBody = RequestBody.create(ids.toString(), MediaType.parse("text/plain"));
        MultipartBody.Part iconPart = null;
        File iconFile = null;

        if (iconUri != null) {
            try {
                // The temp file always ends in .jpg whatever the picked image format; the server
                // receives it in the "icon" form field under that file name.
                iconFile = copyUriToTempFile(iconUri, "group_icon_", ".jpg");
                RequestBody iconBody = RequestBody.create(iconFile, MediaType.parse("image/*"));
                iconPart = MultipartBody.Part.createFormData("icon", iconFile.getName(), iconBody);
            } catch (IOException e) {
                Toast.makeText(requireContext(), R.string.upload_failed, Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // Disabled while the request is pending, so a second tap sends no second group.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
        // The icon's cache copy is deleted once the server replies or the call fails.
        File sentIcon = iconFile;
        // Each callback deletes the temp icon before the isAdded check, so the cache copy is
        // removed even when the fragment is already gone.
        api.createGroupChat(nameBody, idsBody, iconPart).enqueue(new Callback<CreateChatResponse>() {
            @Override
            public void onResponse(Call<CreateChatResponse> call, Response<CreateChatResponse> response) {
                if (sentIcon != null) sentIcon.delete();
                if (!isAdded()) return;
                CreateChatResponse body = response.body();
                // On success the dialog closes, the list reloads, and the new group opens with
                // other_user_id 0 and chat_type "group".
                if (response.isSuccessful() && body != null && body.success) {
                    dialog.dismiss();
                    loadConversations();

                    Intent i = new Intent(requireContext(), ChatConversationActivity.class);
                    i.putExtra("chat_id", body.chat_id);
                    i.putExtra("other_name", groupName);
                    i.putExtra("other_user_id", 0);
                    i.putExtra("chat_type", "group");
                    startActivity(i);
                    return;
                }

                // The button is enabled again so the user can retry. The message comes from the
                // body's message, else from the error body's JSON "message", else the default
                // string; a blank result also falls back to the default.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                String err = body != null && body.message != null ? body.message : parseErrorMessage(response);
                if (err == null || err.trim().isEmpty()) {
                    err = getString(R.string.chat_create_failed);
                }
                Toast.makeText(requireContext(), err, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<CreateChatResponse> call, Throwable t) {
                if (sentIcon != null) sentIcon.delete();
                if (!isAdded()) return;
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                Toast.makeText(requireContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The error body can be read only once, so this must be its sole reader. Any read or JSON
     * failure, or a missing "message" key, returns null, which the caller treats as no message.
     */
    private String parseErrorMessage(Response<?> response) {
        if (response == null || response.errorBody() == null) return null;
        try {
            String raw = response.errorBody().string();
            JSONObject obj = new JSONObject(raw);
            return obj.optString("message", null);
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * The stream from ContentResolver is copied in 8 KB chunks until read returns -1. Both streams
     * are closed in finally with close errors ignored. The file lives in the cache dir and the
     * caller is responsible for deleting it.
     */
    private File copyUriToTempFile(Uri uri, String prefix, String suffix) throws IOException {
        InputStream in = requireContext().getContentResolver().openInputStream(uri);
        if (in == null) throw new IOException("Unable to open file");
        FileOutputStream out = null;
        try {
            File temp = File.createTempFile(prefix, suffix, requireContext().getCacheDir());
            out = new FileOutputStream(temp);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            return temp;
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
            try {
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Monitored conversations are titled with both participants' last names through a format
     * string; other types use the conversation's own display name.
     */
    private String resolveConversationTitle(ChatConversation conv) {
        if ("admin_monitor".equalsIgnoreCase(conv.type)) {
            return getString(
                    R.string.chat_monitor_title_pair,
                    pickMonitorName(conv.monitor_user_a_lastname, "Utilisateur A"),
                    pickMonitorName(conv.monitor_user_b_lastname, "Utilisateur B")
            );
        }
        return conv.getOtherDisplayName();
    }

    /**
     * A null, empty or whitespace-only name gives the fallback; any other name is returned
     * trimmed.
     */
    private String pickMonitorName(String lastName, String fallback) {
        String value = lastName != null ? lastName.trim() : "";
        return value.isEmpty() ? fallback : value;
    }

    /**
     * Groups use their icon, monitored chats use the first watched user's photo, and all other
     * types use the other participant's photo.
     */
    private String resolveConversationPhoto(ChatConversation conv) {
        if ("group".equalsIgnoreCase(conv.type)) {
            return conv.icon_url;
        }
        if ("admin_monitor".equalsIgnoreCase(conv.type)) {
            // Pour surveillance, on affiche l'avatar de la premiere personne surveillee.
            return conv.monitor_user_a_profile_photo;
        }
        return conv.other_profile_photo;
    }

    /**
     * The dialog has no confirm button: tapping a search result closes it and starts the private
     * chat.
     */
    private void showNewChatDialog() {
        View dialogView = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_new_chat, null);
        TextInputEditText searchInput = dialogView.findViewById(R.id.searchInput);
        ProgressBar searchProgress = dialogView.findViewById(R.id.searchProgress);
        RecyclerView searchRecycler = dialogView.findViewById(R.id.searchRecycler);

        SearchUserAdapter searchAdapter = new SearchUserAdapter();
        searchRecycler.setLayoutManager(new LinearLayoutManager(requireContext()));
        searchRecycler.setAdapter(searchAdapter);

        AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setTitle(R.string.new_chat)
                .setView(dialogView)
                .setNegativeButton(android.R.string.cancel, null)
                .create();

        // The handler posts on the main thread so searches run on the UI thread; the one-slot
        // array lets the listener replace the pending runnable from inside the anonymous class.
        final Handler handler = new Handler(Looper.getMainLooper());
        final Runnable[] searchRunnable = {null};

        // Recherche différée pour ne pas interroger le serveur à chaque frappe
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit cancels the pending search, so only a pause of 400 ms sends one.
                // Typing "ab" then "abc" quickly sends just "abc". A trimmed query under 2
                // characters clears the results and sends nothing.
                if (searchRunnable[0] != null) handler.removeCallbacks(searchRunnable[0]);
                String query = editable.toString().trim();
                if (query.length() < 2) {
                    searchAdapter.setItems(null);
                    return;
                }
                searchRunnable[0] = () -> searchUsers(query, searchAdapter, searchProgress);
                handler.postDelayed(searchRunnable[0], 400L);
            }

            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });

        searchAdapter.setOnUserClickListener(user -> {
            dialog.dismiss();
            createPrivateChat(user);
        });

        dialog.show();
    }

    /**
     * Results replace the list only on a successful response; a failure hides the progress bar but
     * keeps the previous results shown.
     */
    private void searchUsers(String query, SearchUserAdapter adapter, ProgressBar progress) {
        progress.setVisibility(View.VISIBLE);
        api.searchUsers(query).enqueue(new Callback<SearchUsersResponse>() {
            @Override
            public void onResponse(Call<SearchUsersResponse> call, Response<SearchUsersResponse> response) {
                if (!isAdded()) return;
                progress.setVisibility(View.GONE);
                SearchUsersResponse body = response.body();
                if (response.isSuccessful() && body != null && body.success) {
                    adapter.setItems(body.users);
                }
            }

            @Override
            public void onFailure(Call<SearchUsersResponse> call, Throwable t) {
                if (!isAdded()) return;
                progress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Without a network the error goes through the host activity and no request is made. On
     * success the conversation opens with the chosen user's name, id and photo; no chat_type extra
     * is set.
     */
    private void createPrivateChat(ChatUser user) {
        if (!NetworkUtils.isNetworkAvailable(requireContext())) {
            showError(getString(R.string.no_internet_title));
            return;
        }
        api.createPrivateChat(user.id).enqueue(new Callback<CreateChatResponse>() {
            @Override
            public void onResponse(Call<CreateChatResponse> call, Response<CreateChatResponse> response) {
                if (!isAdded()) return;
                CreateChatResponse body = response.body();
                if (response.isSuccessful() && body != null && body.success) {
                    Intent i = new Intent(requireContext(), ChatConversationActivity.class);
                    i.putExtra("chat_id", body.chat_id);
                    i.putExtra("other_name", user.getDisplayName());
                    i.putExtra("other_user_id", user.id);
                    i.putExtra("other_profile_photo", user.profile_photo);
                    startActivity(i);
                } else {
                    // When a body exists its message is shown; only a missing body falls back to
                    // the default failure string.
                    String err = body != null ? body.message : getString(R.string.chat_create_failed);
                    Toast.makeText(requireContext(), err, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<CreateChatResponse> call, Throwable t) {
                if (!isAdded()) return;
                Toast.makeText(requireContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
