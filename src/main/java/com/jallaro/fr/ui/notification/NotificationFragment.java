/*
 * Notification screen that loads pages of 30 into NotificationAdapter. First open,
 * pull-to-refresh, network restore and scrolling near the end all go through loadNotifications.
 * The fields isLoading, hasMore and currentPage allow one request at a time: a reset asks for page
 * 1 and replaces the rows, and each successful page moves currentPage on. A click tells the server
 * that notification is read, then opens a HomeActivity section or a group chat by type.
 * Mark-all-read calls the server before updating the rows.
 */
package com.jallaro.fr.ui.notification;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jallaro.fr.R;
import com.jallaro.fr.model.AppNotification;
import com.jallaro.fr.network.ApiClient;
import com.jallaro.fr.network.ApiService;
import com.jallaro.fr.network.dto.GenericResponse;
import com.jallaro.fr.network.dto.NotificationListResponse;
import com.jallaro.fr.ui.Refreshable;
import com.jallaro.fr.ui.chat.ChatConversationActivity;
import com.jallaro.fr.ui.home.HomeActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationFragment extends Fragment implements Refreshable {

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TextView emptyText;
    private TextView markAllReadBtn;
    private SwipeRefreshLayout swipeRefresh;

    private NotificationAdapter adapter;
    private ApiService api;

    /**
     * The next page to request, moved on only after a successful response.
     */
    private int currentPage = 1;
    /**
     * True while a request is in flight. It blocks every other load, refreshes included.
     */
    private boolean isLoading = false;
    /**
     * Copied from the server's has_more flag. When false, scroll paging stops until a reset sets
     * it back to true.
     */
    private boolean hasMore = true;

    private static final int PAGE_SIZE = 30;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification, container, false);

        recyclerView   = view.findViewById(R.id.notifRecycler);
        progressBar    = view.findViewById(R.id.progressBar);
        emptyText      = view.findViewById(R.id.emptyText);
        markAllReadBtn = view.findViewById(R.id.markAllReadBtn);
        swipeRefresh   = view.findViewById(R.id.swipeRefresh);

        api = ApiClient.getClient().create(ApiService.class);

        adapter = new NotificationAdapter();
        adapter.setOnNotificationClickListener(this::onNotificationClicked);

        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Infinite scroll
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);
                // Only downward scrolls trigger paging, and only while idle with more pages to
                // fetch.
                if (dy <= 0 || isLoading || !hasMore) return;
                int visible = layoutManager.getChildCount();
                int total   = layoutManager.getItemCount();
                int past    = layoutManager.findFirstVisibleItemPosition();
                // Prefetches when within 5 rows of the end. For example, 10 visible rows starting
                // at index 22 of 30 give 32 >= 25, so the next page loads.
                if (visible + past >= total - 5) {
                    loadNotifications(false);
                }
            }
        });

        // Pull-to-refresh
        swipeRefresh.setOnRefreshListener(() -> loadNotifications(true));

        // Mark all read
        markAllReadBtn.setOnClickListener(v -> markAllRead());

        loadNotifications(true);
        return view;
    }

    @Override
    public void onNetworkRestored() {
        loadNotifications(true);
    }

    private void loadNotifications(boolean reset) {
        // A refresh asked for during an in-flight load is dropped. Its spinner stops when that
        // running request's callback calls setRefreshing(false).
        if (isLoading) return;
        isLoading = true;

        // The old rows stay visible until the page-1 response replaces them; until then
        // currentPage still follows them, so a failed refresh leaves paging where it was.
        if (reset) {
            hasMore = true;
            progressBar.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
        }
        // The page is captured here so the callback advances from the page actually requested.
        final int page = reset ? 1 : currentPage;

        api.getNotifications(page, PAGE_SIZE).enqueue(new Callback<NotificationListResponse>() {
            @Override
            public void onResponse(@NonNull Call<NotificationListResponse> call,
                                   @NonNull Response<NotificationListResponse> response) {
                isLoading = false;
                swipeRefresh.setRefreshing(false);
                progressBar.setVisibility(View.GONE);

                NotificationListResponse body = response.body();
                if (response.isSuccessful() && body != null && body.success
                        && body.notifications != null) {
                    // A reset replaces the rows, and any other load appends them.
                    adapter.setItems(body.notifications, !reset);
                    hasMore = body.has_more;
                    // For example, after page 1 succeeds, the next scroll asks for page 2.
                    currentPage = page + 1;
                    // The text is restored because an earlier failed refresh may have left the
                    // error message in it.
                    emptyText.setText(R.string.notif_empty);
                    emptyText.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                } else if (reset) {
                    emptyText.setVisibility(View.VISIBLE);
                    emptyText.setText(R.string.notif_load_failed);
                }
            }

            @Override
            public void onFailure(@NonNull Call<NotificationListResponse> call,
                                  @NonNull Throwable t) {
                isLoading = false;
                swipeRefresh.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
                if (reset) {
                    emptyText.setVisibility(View.VISIBLE);
                    emptyText.setText(R.string.notif_load_failed);
                }
            }
        });
    }

    private void markAllRead() {
        // Rows are marked read for any HTTP response, whatever its status. A network failure
        // leaves them as they were.
        api.markAllNotificationsRead(1).enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(@NonNull Call<GenericResponse> call,
                                   @NonNull Response<GenericResponse> response) {
                adapter.markAllRead();
            }
            @Override
            public void onFailure(@NonNull Call<GenericResponse> call, @NonNull Throwable t) {}
        });
    }

    private void onNotificationClicked(AppNotification n) {
        // Mark as read
        api.markNotificationRead(n.id).enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(@NonNull Call<GenericResponse> call, @NonNull Response<GenericResponse> response) {}
            @Override
            public void onFailure(@NonNull Call<GenericResponse> call, @NonNull Throwable t) {}
        });

        // Navigate based on type
        if (n.type == null) return;
        switch (n.type) {
            case "new_sermon":
            case "sermon_play":
                navigateToSection("sermons");
                break;
            case "new_feed_post":
            case "post_like":
            case "post_comment":
                navigateToFeed();
                break;
            case "new_badge":
                navigateToSection("games");
                break;
            case "chat_group_added":
                // For group-chat notifications, reference_id carries the chat id.
                openChatGroup(n.reference_id);
                break;
        }
    }

    private void navigateToSection(String section) {
        // Navigation only happens when hosted by HomeActivity. CLEAR_TOP with SINGLE_TOP brings
        // the existing instance forward with this intent instead of stacking a new one.
        if (getActivity() instanceof HomeActivity) {
            Intent i = new Intent(requireContext(), HomeActivity.class);
            i.putExtra("open_section", section);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(i);
        }
    }

    private void navigateToFeed() {
        navigateToSection("feed");
    }

    private void openChatGroup(int chatId) {
        // A missing id, 0 or below, falls back to the chat section.
        if (chatId <= 0) {
            navigateToSection("chat");
            return;
        }
        Intent i = new Intent(requireContext(), ChatConversationActivity.class);
        i.putExtra("chat_id", chatId);
        i.putExtra("chat_type", "group");
        startActivity(i);
    }
}
