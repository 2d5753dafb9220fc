/*
 * Lists members page by page, filtered by a search text, in a RecyclerView backed by the inner
 * MemberAdapter. loadMembers is the single entry for loading: reset=true restarts from page 1, and
 * it is called by the first view creation, the debounced search, network recovery and the scroll
 * listener, the last one with reset=false. The fields currentPage, isLoading, hasMore,
 * currentQuery and pendingCall hold the paging state that these calls share. Row buttons open a
 * profile, start a private chat or, for admins, open a status or delete dialog, and the row
 * changes only after the server answers with success.
 */
package com.jallaro.fr.ui.member;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallaro.fr.R;
import com.jallaro.fr.databinding.ItemMemberBinding;
import com.jallaro.fr.model.ChatUser;
import com.jallaro.fr.network.ApiClient;
import com.jallaro.fr.network.ApiService;
import com.jallaro.fr.network.dto.CreateChatResponse;
import com.jallaro.fr.network.dto.GenericResponse;
import com.jallaro.fr.network.dto.MembersResponse;
import com.jallaro.fr.ui.Refreshable;
import com.jallaro.fr.ui.chat.ChatConversationActivity;
import com.jallaro.fr.ui.home.HomeActivity;
import com.jallaro.fr.ui.profile.ProfileActivity;
import com.jallaro.fr.utils.AvatarUtil;
import com.jallaro.fr.utils.NetworkUtils;
import com.jallaro.fr.utils.SessionManager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Annuaire des membres : liste paginée, recherche, message privé, et pour les admins le statut
 * membre / visiteur et la suppression d'un compte.
 */
public class MemberFragment extends Fragment implements Refreshable {

    /**
     * Sent with every page request; whether another page follows is decided by the server's
     * has_more, not by comparing with this size.
     */
    private static final int PAGE_SIZE = 20;

    private RecyclerView membersRecyclerView;

    /**
     * Created with the fragment, not the view, so it survives view recreation; the reset load in
     * onViewCreated then replaces its contents.
     */
    private final MemberAdapter adapter = new MemberAdapter();
    private ApiService api;
    /**
     * Both fields are read from the session in onViewCreated and used by the rows to choose which
     * buttons appear.
     */
    private boolean isAdmin;
    private int myUserId;

    /**
     * currentPage is the next page to request; it advances only after a successful load.
     */
    private int currentPage = 1;
    /**
     * Blocks a second page request while one is running, since the scroll listener fires many
     * times per gesture.
     */
    private boolean isLoading = false;
    /**
     * Taken from the server's has_more after each successful page; a reset sets it back to true.
     */
    private boolean hasMore = true;
    /**
     * Starts empty so the first load lists all members; it is sent unchanged with every page of
     * the same search.
     */
    private String currentQuery = "";
    /** The running request, cancelled when a new search restarts the list. */
    private Call<MembersResponse> pendingCall;

    /**
     * Bound to the main looper, so the search runnable runs on the UI thread where it can touch
     * the paging state and the adapter.
     */
    private final Handler searchHandler = new Handler(Looper.getMainLooper());
    private Runnable searchRunnable;

    public MemberFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_member, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Toolbar toolbar = view.findViewById(R.id.memberToolbar);
        EditText searchEditText = view.findViewById(R.id.searchEditText);
        membersRecyclerView = view.findViewById(R.id.membersRecyclerView);

        api = ApiClient.getClient().create(ApiService.class);
        SessionManager session = new SessionManager(requireContext());
        // The role comparison ignores case, so "Admin" and "ADMIN" also count as admin.
        isAdmin = "admin".equalsIgnoreCase(session.getUserRole());
        myUserId = session.getUserId();

        // The map shows every member's location, so only admins get it, as on the profile screen.
        toolbar.inflateMenu(R.menu.menu_member_toolbar);
        toolbar.getMenu().findItem(R.id.action_member_map).setVisible(isAdmin);
        toolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.action_member_map) {
                startActivity(new Intent(requireContext(), MemberMapActivity.class));
                return true;
            }
            return false;
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());
        membersRecyclerView.setLayoutManager(layoutManager);
        membersRecyclerView.setAdapter(adapter);

        // Infinite scroll: the next page loads within 5 rows of the end.
        membersRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                // Upward scrolls (dy negative) and idle layout passes (dy zero) never trigger a
                // page.
                if (dy <= 0 || isLoading || !hasMore) return;
                int last = layoutManager.findLastVisibleItemPosition();
                // For example, with 20 rows loaded, reaching last visible position 15 means 15 >=
                // 20 - 5 and page 2 is requested.
                if (last >= layoutManager.getItemCount() - 5) {
                    loadMembers(false);
                }
            }
        });

        // Recherche différée : chaque frappe repousse la requête de 400 ms, puis la liste repart
        // de la page 1 avec le nouveau texte.
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (searchRunnable != null) searchHandler.removeCallbacks(searchRunnable);
                // The text is captured and trimmed at the keystroke, so "  ana " and "ana" search
                // the same.
                String query = editable.toString().trim();
                searchRunnable = () -> {
                    // currentQuery changes only when the delay runs out, so pages loaded by
                    // scrolling before then still use the old query.
                    currentQuery = query;
                    loadMembers(true);
                };
                searchHandler.postDelayed(searchRunnable, 400L);
            }

            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });

        // The first page is requested here and not in onCreateView, because the adapter and the
        // API client are set up just above.
        loadMembers(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the delayed search and cancels the page request, so neither of them runs after
        // the view is gone.
        if (searchRunnable != null) searchHandler.removeCallbacks(searchRunnable);
        if (pendingCall != null) pendingCall.cancel();
    }

    @Override
    public void onNetworkRestored() {
        // Reloads from page 1 with the current query instead of retrying only the failed page.
        loadMembers(true);
    }

    /**
     * reset restarts from page 1 and drops any page still loading, so a slow answer for an old
     * search cannot land in the new list.
     */
    private void loadMembers(boolean reset) {
        if (reset) {
            if (pendingCall != null) pendingCall.cancel();
            // Cleared after cancelling, so the guard below does not block the new request behind
            // the one just dropped.
            isLoading = false;
            currentPage = 1;
            hasMore = true;
        }
        // When reset is false, a running load or a finished list ends the call here with no
        // request.
        if (isLoading || !hasMore) return;
        isLoading = true;

        Call<MembersResponse> call = api.listMembers(currentPage, PAGE_SIZE, currentQuery);
        // Stored so that the next reset or onDestroyView can cancel it; only the latest call is
        // kept.
        pendingCall = call;
        call.enqueue(new Callback<MembersResponse>() {
            @Override
            public void onResponse(Call<MembersResponse> c, Response<MembersResponse> response) {
                // A cancelled call may still reach a callback; returning here leaves isLoading and
                // the list to the newer request.
                if (c.isCanceled() || !isAdded()) return;
                isLoading = false;
                MembersResponse body = response.body();
                if (response.isSuccessful() && body != null && body.success && body.users != null) {
                    hideError();
                    // Uses the reset value of the call that made this request, so page 1 replaces
                    // the list and later pages append to it.
                    adapter.setItems(body.users, !reset);
                    hasMore = body.has_more;
                    // Moves to the next page only on success; for example, after page 1 loads, the
                    // next scroll asks for page 2.
                    currentPage++;
                    // The toast appears only for an empty first page; an empty later page simply
                    // adds nothing.
                    if (reset && body.users.isEmpty()) {
                        Toast.makeText(requireContext(), R.string.no_members_found, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // On a failed answer, currentPage and hasMore stay unchanged, so the next
                    // scroll asks for the same page again.
                    showError(body != null && body.message != null
                            ? body.message : getString(R.string.failed_to_load_members));
                }
            }

            @Override
            public void onFailure(Call<MembersResponse> c, Throwable t) {
                if (c.isCanceled() || !isAdded()) return;
                isLoading = false;
                // Connectivity is checked when the failure arrives, to tell a missing connection
                // from another error.
                showError(getString(NetworkUtils.isNetworkAvailable(requireContext())
                        ? R.string.failed_to_load_members : R.string.no_internet_title));
            }
        });
    }

    /**
     * Outside HomeActivity the message is dropped, since only that host has the banner.
     */
    private void showError(String msg) {
        // As in the other sections, errors show in HomeActivity's banner.
        if (getActivity() instanceof HomeActivity)
            ((HomeActivity) getActivity()).showError(msg);
    }

    private void hideError() {
        if (getActivity() instanceof HomeActivity)
            ((HomeActivity) getActivity()).hideError();
    }

    private void openProfile(ChatUser user) {
        Intent intent = new Intent(requireContext(), ProfileActivity.class);
        // Only the user id is passed; the profile screen loads the rest itself.
        intent.putExtra(ProfileActivity.EXTRA_PROFILE_USER_ID, user.id);
        startActivity(intent);
    }

    /**
     * Same request and extras as the chat list's new private chat: the server returns the
     * existing conversation when there is one.
     */
    private void startPrivateChat(ChatUser user) {
        // Checks connectivity first and shows the banner, instead of waiting for the request to
        // fail.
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
                    // The conversation screen reads these extras; the chat id comes from the
                    // server and the name, id and photo from the tapped row.
                    i.putExtra("chat_id", body.chat_id);
                    i.putExtra("other_name", user.getDisplayName());
                    i.putExtra("other_user_id", user.id);
                    i.putExtra("other_profile_photo", user.profile_photo);
                    startActivity(i);
                } else {
                    String err = body != null && body.message != null
                            ? body.message : getString(R.string.chat_create_failed);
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

    // ── Admin actions ─────────────────────────────────────────────────────────

    /**
     * Item order must match the index check: 0 member, 1 visitor, 2 delete.
     */
    private void showAdminOptions(ChatUser user) {
        String[] labels = new String[]{
                getString(R.string.set_member),
                getString(R.string.set_visitor),
                getString(R.string.delete_user)
        };
        new AlertDialog.Builder(requireContext())
                .setTitle(user.getDisplayName())
                .setItems(labels, (dialog, which) -> {
                    if (which == 0) updateStatus(user, "member");
                    else if (which == 1) updateStatus(user, "visitor");
                    else confirmDelete(user);
                })
                .show();
    }

    /**
     * The same ChatUser instance as the row is updated, so a redraw of that row shows the new
     * badge.
     */
    private void updateStatus(ChatUser user, String status) {
        api.updateMemberStatus(user.id, status).enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                if (!isAdded()) return;
                GenericResponse body = response.body();
                if (response.isSuccessful() && body != null && body.success) {
                    // The row changes only once the server has accepted the new status.
                    user.member_status = status;
                    // refresh finds the row by the user and redraws only that row.
                    adapter.refresh(user);
                } else {
                    String msg = body != null && body.message != null
                            ? body.message : getString(R.string.update_failed);
                    Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
                if (!isAdded()) return;
                Toast.makeText(requireContext(), R.string.update_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Deleting goes through a confirmation step; the cancel button only closes the dialog.
     */
    private void confirmDelete(ChatUser user) {
        new AlertDialog.Builder(requireContext())
                .setTitle(R.string.delete_user)
                .setMessage(R.string.delete_user_confirm)
                .setPositiveButton(R.string.delete_action, (d, w) -> deleteUser(user))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private void deleteUser(ChatUser user) {
        api.deleteMember(user.id).enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                if (!isAdded()) return;
                GenericResponse body = response.body();
                if (response.isSuccessful() && body != null && body.success) {
                    // The row is removed only after the server confirms, so a failed delete leaves
                    // the list as it was.
                    adapter.remove(user);
                } else {
                    String msg = body != null && body.message != null
                            ? body.message : getString(R.string.delete_failed);
                    Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
                if (!isAdded()) return;
                Toast.makeText(requireContext(), R.string.delete_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // ── Rows ──────────────────────────────────────────────────────────────────

    private class MemberAdapter extends RecyclerView.Adapter<MemberHolder> {

        private final List<ChatUser> items = new ArrayList<>();

        /** With append=false the list is replaced. */
        void setItems(List<ChatUser> newItems, boolean append) {
            // Appending adds pages in arrival order and does not drop users already in the list.
            if (!append) items.clear();
            items.addAll(newItems);
            notifyDataSetChanged();
        }

        void refresh(ChatUser user) {
            // If the user is no longer in the list, for example after a reset load, indexOf gives
            // -1 and nothing is redrawn.
            int pos = items.indexOf(user);
            if (pos >= 0) notifyItemChanged(pos);
        }

        void remove(ChatUser user) {
            int pos = items.indexOf(user);
            if (pos >= 0) {
                // The row is removed before the notify call with the same position, so the adapter
                // count matches the removal.
                items.remove(pos);
                notifyItemRemoved(pos);
            }
        }

        @NonNull
        @Override
        public MemberHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MemberHolder(ItemMemberBinding.inflate(
                    LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MemberHolder h, int pos) {
            ChatUser u = items.get(pos);
            ItemMemberBinding b = h.b;
            String name = u.getDisplayName();
            b.memberName.setText(name);
            // Any status other than "member", ignoring case, and including null, shows the visitor
            // badge.
            b.memberStatus.setText("member".equalsIgnoreCase(u.member_status)
                    ? R.string.member_badge : R.string.visitor_badge);
            // Only the value 1 marks a member as online; any other value hides the badge.
            b.memberOnlineBadge.setVisibility(u.is_online == 1 ? View.VISIBLE : View.GONE);
            AvatarUtil.loadAvatar(b.memberAvatar, u.profile_photo, name, 44);

            // No chat with oneself, and an admin does not manage their own account from here.
            boolean isMe = u.id == myUserId;
            b.memberMessageBtn.setVisibility(isMe ? View.GONE : View.VISIBLE);
            b.memberAdminBtn.setVisibility(isAdmin && !isMe ? View.VISIBLE : View.GONE);

            // All three listeners are set again on every bind, so a recycled row acts on the user
            // it shows now.
            b.getRoot().setOnClickListener(v -> openProfile(u));
            b.memberMessageBtn.setOnClickListener(v -> startPrivateChat(u));
            b.memberAdminBtn.setOnClickListener(v -> showAdminOptions(u));
        }

        @Override
        public int getItemCount() { return items.size(); }
    }

    /**
     * Static and without logic; it only keeps the row binding for onBindViewHolder.
     */
    private static class MemberHolder extends RecyclerView.ViewHolder {
        final ItemMemberBinding b;

        MemberHolder(ItemMemberBinding b) {
            super(b.getRoot());
            this.b = b;
        }
    }
}
