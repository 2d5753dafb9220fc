/*
 * Hosts the app's sections in one activity: showSection builds a new fragment for a section name,
 * swaps it into the container, marks the matching tab and refreshes the unread badges. The current
 * section name is saved with the instance state, so after recreation only the tab marks are
 * restored, while the fragment manager restores the fragment itself. A default-network callback
 * reloads the shown fragment through Refreshable when the connection comes back. Unread badges are
 * fetched again on resume, on section change, on a local "new chat message" broadcast and on
 * reconnect. showError and hideError drive a shared message banner that the sections use.
 */
package com.jallaro.fr.ui.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jallaro.fr.MainActivity;
import com.jallaro.fr.R;
import com.jallaro.fr.databinding.ActivityHomeBinding;
import com.jallaro.fr.model.ChatConversation;
import com.jallaro.fr.model.User;
import com.jallaro.fr.network.ApiClient;
import com.jallaro.fr.network.ApiService;
import com.jallaro.fr.network.dto.ChatListResponse;
import com.jallaro.fr.network.dto.NotificationListResponse;
import com.jallaro.fr.ui.Refreshable;
import com.jallaro.fr.ui.chat.ChatFragment;
import com.jallaro.fr.ui.feed.FeedFragment;
import com.jallaro.fr.ui.games.GamesFragment;
import com.jallaro.fr.ui.member.MemberFragment;
import com.jallaro.fr.ui.notification.NotificationFragment;
import com.jallaro.fr.ui.profile.ProfileActivity;
import com.jallaro.fr.ui.sermons.AlbumFragment;
import com.jallaro.fr.ui.settings.SettingsFragment;
import com.jallaro.fr.utils.AvatarUtil;
import com.jallaro.fr.utils.NetworkUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Host of the app's sections, one fragment at a time in fragmentContainer, chosen by the tab row,
 * the top bar or the "open_section" extra (feed, chat, notification, member, sermons, games,
 * settings; anything else opens the feed).
 */
public class HomeActivity extends AppCompatActivity {

    /**
     * Read from the launching intent in onCreate and from each new intent in onNewIntent.
     */
    private static final String EXTRA_OPEN_SECTION = "open_section";
    /**
     * Bundle key for currentSection, written in onSaveInstanceState and read in onCreate.
     */
    private static final String STATE_SECTION = "current_section";

    private ActivityHomeBinding binding;
    /**
     * The name last passed through showSection or restored from the bundle; unknown names are
     * stored as "feed".
     */
    private String currentSection;
    private ConnectivityManager connectivityManager;
    /**
     * Set when the network is lost, so only a real return (not the first onAvailable after
     * registering) reloads the shown fragment.
     */
    private boolean wasOffline;

    /**
     * Registered only between onResume and onPause, so badges refresh on a new chat message only
     * while this screen is in front.
     */
    private final BroadcastReceiver unreadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshBadges();
        }
    };

    private final ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            // Network callbacks arrive off the main thread.
            runOnUiThread(() -> {
                // Ignores onAvailable calls that do not follow a loss, so the shown fragment does
                // not reload without cause.
                if (!wasOffline) return;
                wasOffline = false;
                hideError();
                Fragment shown = getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
                // Only fragments implementing Refreshable reload; the others stay as they are, and
                // the error banner is hidden either way.
                if (shown instanceof Refreshable) ((Refreshable) shown).onNetworkRestored();
                refreshBadges();
            });
        }

        @Override
        public void onLost(Network network) {
            // Posted to the UI thread like onAvailable, so wasOffline is only read and written on
            // the main thread.
            runOnUiThread(() -> wasOffline = true);
        }
    };

    @Override
    protected void attachBaseContext(Context newBase) {
        // SettingsFragment recreates this host after a language change, so the saved language is
        // applied here, before super.
        SettingsFragment.applyLocale(newBase, SettingsFragment.getSavedLanguage(newBase));
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityHomeBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.tabFeed.setOnClickListener(v -> showSection("feed"));
        binding.tabChat.setOnClickListener(v -> showSection("chat"));
        binding.tabNotification.setOnClickListener(v -> showSection("notification"));
        binding.tabMember.setOnClickListener(v -> showSection("member"));
        binding.tabSermons.setOnClickListener(v -> showSection("sermons"));
        binding.tabSettings.setOnClickListener(v -> showSection("settings"));
        binding.topIconGame.setOnClickListener(v -> showSection("games"));
        binding.topIconHome.setOnClickListener(v -> {
            // Reuses the dashboard when it is below; a push may have opened this screen alone.
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        });
        binding.profileImage.setOnClickListener(v -> startActivity(new Intent(this, ProfileActivity.class)));

        // Without this branch, a rotation would replace the restored fragment with a new one and
        // lose its state.
        if (savedInstanceState != null) {
            // The fragment manager restores the shown fragment; only the tab state is restored.
            currentSection = savedInstanceState.getString(STATE_SECTION, "feed");
            selectTab(currentSection);
        } else {
            // A missing extra gives null, which showSection turns into the feed.
            showSection(getIntent().getStringExtra(EXTRA_OPEN_SECTION));
        }
        loadProfileImage();

        // Starts true only when there is no network at creation, so the first connection after an
        // offline start counts as a return and reloads the shown fragment.
        wasOffline = !NetworkUtils.isNetworkAvailable(this);
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Stays registered until onDestroy, including while the activity is paused.
        if (connectivityManager != null) connectivityManager.registerDefaultNetworkCallback(networkCallback);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls see this extra instead of the one from
        // launch.
        setIntent(intent);
        showSection(intent.getStringExtra(EXTRA_OPEN_SECTION));
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(unreadReceiver,
                new IntentFilter("com.jallaro.fr.NEW_CHAT_MESSAGE"));
        // Catches unread changes that happened while the receiver was unregistered during the
        // pause.
        refreshBadges();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(unreadReceiver);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // May save null if no section was ever shown; onCreate then falls back to "feed" through
        // the default in getString.
        outState.putString(STATE_SECTION, currentSection);
    }

    @Override
    protected void onDestroy() {
        // Paired with the registration in onCreate; a callback left registered would keep posting
        // to a destroyed activity.
        if (connectivityManager != null) connectivityManager.unregisterNetworkCallback(networkCallback);
        super.onDestroy();
    }

    /**
     * Public so hosted fragments can report errors in this banner; each showSection call hides it
     * again.
     */
    public void showError(String message) {
        binding.message.setText(message);
        binding.message.setVisibility(View.VISIBLE);
    }

    public void hideError() {
        binding.message.setVisibility(View.GONE);
    }

    /**
     * Each call builds a new fragment, even when the section is already shown, so tapping the
     * current tab reloads it. For example, "games" builds GamesFragment and leaves every tab
     * unselected, while null or "xyz" falls to the feed branch.
     */
    private void showSection(String section) {
        Fragment fragment;
        if ("chat".equals(section)) fragment = new ChatFragment();
        else if ("notification".equals(section)) fragment = new NotificationFragment();
        else if ("member".equals(section)) fragment = new MemberFragment();
        else if ("sermons".equals(section)) fragment = new AlbumFragment();
        else if ("games".equals(section)) fragment = new GamesFragment();
        else if ("settings".equals(section)) fragment = new SettingsFragment();
        else {
            // Normalised here so currentSection, the saved state and the tab marks all say "feed"
            // for unknown input.
            section = "feed";
            fragment = new FeedFragment();
        }
        currentSection = section;
        hideError();
        FragmentManager fm = getSupportFragmentManager();
        // Drops the sermon list AlbumFragment may have stacked, so Back does not return to it
        // from another section.
        fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // The pop and the replace are both queued and run in this order once the fragment manager
        // executes pending work.
        fm.beginTransaction().replace(R.id.fragmentContainer, fragment).commit();
        selectTab(section);
        refreshBadges();
    }

    /**
     * The selected tab shows its filled icon and indicator; the others their outline. Games has
     * no tab, so it leaves every tab unselected.
     */
    private void selectTab(String section) {
        markTab(binding.tabFeedIcon, binding.tabFeedIconFill, binding.tabFeedIndicator, "feed".equals(section));
        markTab(binding.tabChatIcon, binding.tabChatIconFill, binding.tabChatIndicator, "chat".equals(section));
        markTab(binding.tabNotificationIcon, binding.tabNotificationIconFill, binding.tabNotificationIndicator, "notification".equals(section));
        markTab(binding.tabMemberIcon, binding.tabMemberIconFill, binding.tabMemberIndicator, "member".equals(section));
        markTab(binding.tabSermonsIcon, binding.tabSermonsIconFill, binding.tabSermonsIndicator, "sermons".equals(section));
        markTab(binding.tabSettingsIcon, binding.tabSettingsIconFill, binding.tabSettingsIndicator, "settings".equals(section));
    }

    /**
     * The outline icon is hidden as GONE, but the indicator becomes INVISIBLE, so it keeps its
     * space and the tab row does not shift when selection changes.
     */
    private void markTab(ImageView icon, ImageView iconFill, View indicator, boolean selected) {
        icon.setVisibility(selected ? View.GONE : View.VISIBLE);
        iconFill.setVisibility(selected ? View.VISIBLE : View.GONE);
        indicator.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
    }

    private void loadProfileImage() {
        // Shows a "?" letter avatar at once, so the top bar has an image before the profile
        // request answers or if it fails.
        AvatarUtil.loadAvatar(binding.profileImage, null, "?", 36);
        ApiClient.getClient().create(ApiService.class).getProfile(null).enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                User user = response.body();
                // isDestroyed stops a late answer from touching the views of a finished activity.
                if (!response.isSuccessful() || user == null || isDestroyed()) return;
                // Null names count as empty, so firstname "Ana" and no lastname gives "Ana", and
                // both null give an empty string.
                String name = ((user.firstname != null ? user.firstname : "") + " "
                        + (user.lastname != null ? user.lastname : "")).trim();
                AvatarUtil.loadAvatar(binding.profileImage, user.profile_photo, name, 36);
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                // Keeps the letter avatar.
            }
        });
    }

    /**
     * The chat badge sums every conversation's unread_count; the notification badge takes the
     * list's unread_count. A failed call keeps the last value.
     */
    private void refreshBadges() {
        // The two requests run independently, and each badge updates when its own answer arrives.
        ApiService api = ApiClient.getClient().create(ApiService.class);
        api.getChatList().enqueue(new Callback<ChatListResponse>() {
            @Override
            public void onResponse(Call<ChatListResponse> call, Response<ChatListResponse> response) {
                ChatListResponse data = response.body();
                // A success flag of false or a missing list leaves the chat badge as it was.
                if (!response.isSuccessful() || data == null || !data.success || data.chats == null) return;
                int total = 0;
                // For example, three conversations with 3, 0 and 120 unread give 123, which
                // setBadge shows as "99+".
                for (ChatConversation c : data.chats) total += c.unread_count;
                setBadge(binding.tabChatBadge, total);
            }

            @Override
            public void onFailure(Call<ChatListResponse> call, Throwable t) {
            }
        });
        // Only unread_count is read from this answer; the notification items themselves are not
        // used.
        api.getNotifications(1, 1).enqueue(new Callback<NotificationListResponse>() {
            @Override
            public void onResponse(Call<NotificationListResponse> call, Response<NotificationListResponse> response) {
                NotificationListResponse data = response.body();
                if (!response.isSuccessful() || data == null || !data.success) return;
                setBadge(binding.tabNotifBadge, data.unread_count);
            }

            @Override
            public void onFailure(Call<NotificationListResponse> call, Throwable t) {
            }
        });
    }

    /**
     * Counts above 99 show "99+"; zero hides the badge.
     */
    private void setBadge(TextView badge, int count) {
        // Negative counts are also hidden, since only counts above zero make the badge visible.
        badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        // For example, 42 shows "42", 99 shows "99" and 100 shows "99+".
        badge.setText(count > 99 ? "99+" : String.valueOf(count));
    }
}
