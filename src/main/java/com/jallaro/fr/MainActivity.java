/*
 * Runs the app's home dashboard: a grid of cards that open other screens, a scrolling welcome
 * ticker, an embedded YouTube player, a horizontally auto-scrolling strip of feed posts, and
 * unread badges for chat and notifications. onCreate binds the views, builds the post strip and
 * calls refreshMainData, which rebuilds the player WebView, fetches server information and reloads
 * the first page of posts; the logo and the refresh button repeat that same call. Each onResume
 * syncs the push token, listens for local new-message broadcasts, refreshes the badges, rechecks
 * the session, enforces that the profile has a stored location, and restarts auto-scroll; onPause
 * stops the scroll and the listening. The location check runs from a profile request to a blocking
 * dialog or a permission request, and then sends the last known fix to the backend. A 401 from the
 * session check (with a matching message) or from the location upload clears the session and sends
 * the user to the login screen.
 */
package com.jallaro.fr;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallaro.fr.data.repository.PostRepository;
import com.jallaro.fr.model.ChatConversation;
import com.jallaro.fr.model.Information;
import com.jallaro.fr.model.Post;
import com.jallaro.fr.model.User;
import com.jallaro.fr.network.ApiClient;
import com.jallaro.fr.network.ApiService;
import com.jallaro.fr.network.dto.ChatListResponse;
import com.jallaro.fr.network.dto.GenericResponse;
import com.jallaro.fr.network.dto.InformationResponse;
import com.jallaro.fr.network.dto.NotificationListResponse;
import com.jallaro.fr.ui.auth.LoginActivity;
import com.jallaro.fr.ui.feed.AdminImagePostAdapter;
import com.jallaro.fr.ui.feed.PostDetailActivity;
import com.jallaro.fr.ui.home.HomeActivity;
import com.jallaro.fr.ui.info.AboutActivity;
import com.jallaro.fr.ui.info.DonateActivity;
import com.jallaro.fr.ui.player.RadioPlayerActivity;
import com.jallaro.fr.ui.profile.ProfileActivity;
import com.jallaro.fr.ui.settings.SettingsActivity;
import com.jallaro.fr.ui.settings.SettingsFragment;
import com.jallaro.fr.utils.FcmTokenSync;
import com.jallaro.fr.utils.SessionManager;
import com.jallaro.fr.view.components.CanvasMarqueeView;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity {
    /**
     * Request code for the notification permission prompt; onRequestPermissionsResult returns
     * early for it, so nothing reacts to that answer.
     */
    private static final int REQ_POST_NOTIFICATIONS = 1001;
    /**
     * Request code that onRequestPermissionsResult matches before it reads the location grant
     * results.
     */
    private static final int REQ_LOCATION_PERMISSION = 3001;

    private WebView youtubeWebView;
    private CanvasMarqueeView ticker;
    private TextView cardMessageBadge;
    private TextView cardNotificationBadge;
    private TextView adminPostSectionTitle;
    private RecyclerView adminPostsRecycler;
    private View adminPostsProgress;
    /**
     * Initial video id, used until server information supplies a different one; applyInformation
     * compares against this value so the same video is not reloaded.
     */
    private String currentVideoId = "OnUl-1NbBgo";
    private AdminImagePostAdapter adminImagePostAdapter;
    private PostRepository postRepository;
    /**
     * Next page to ask the repository for; refreshAdminPosts resets it to 1 and the load callback
     * advances it only after a result that did not come from the cache.
     */
    private int adminPostsPage = 1;
    /**
     * Copied from the last repository callback; once false, the scroll listener stops asking for
     * more pages until refreshAdminPosts sets it back to true.
     */
    private boolean adminPostsHasMore = true;
    /**
     * Set before each repository call and cleared in its callback, so that only one page request
     * is in flight at a time.
     */
    private boolean adminPostsLoading = false;
    /**
     * Bound to the main looper, so the scroll runnable touches the RecyclerView on the UI thread.
     */
    private final Handler autoScrollHandler = new Handler(Looper.getMainLooper());
    /**
     * Moves the post strip forward by one item and re-posts itself every 7 seconds; stopAutoScroll
     * removes the pending post to end the loop.
     */
    private final Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            // Each early return here skips the re-post at the end, so the loop stops until
            // startAutoScroll or stopAutoScroll runs again.
            if (adminPostsRecycler == null || adminImagePostAdapter == null) return;
            int count = adminImagePostAdapter.getItemCount();
            if (count <= 0) return;

            LinearLayoutManager lm = (LinearLayoutManager) adminPostsRecycler.getLayoutManager();
            if (lm == null) return;

            // Wraps to the start once the last item is fully shown: with 5 items and position 4
            // completely visible, the strip scrolls back to 0.
            int lastVisible = lm.findLastCompletelyVisibleItemPosition();
            if (lastVisible >= count - 1) {
                adminPostsRecycler.smoothScrollToPosition(0);
            } else {
                // Targets the item after the first visible one: if position 2 is first visible,
                // the strip scrolls to 3.
                int current = lm.findFirstVisibleItemPosition();
                adminPostsRecycler.smoothScrollToPosition(current + 1);
            }
// 7 seconds per photo
            autoScrollHandler.postDelayed(this, 7000);
        }
    };
    /**
     * Set by startAutoScroll and cleared by stopAutoScroll, so repeated starts do not queue a
     * second chain of the runnable.
     */
    private boolean autoScrollStarted = false;
    private FusedLocationProviderClient fusedLocationClient;
    /**
     * Stops a second copy of the blocking dialog from stacking; it is cleared by either dialog
     * button or when the profile already holds a location.
     */
    private boolean locationDialogVisible = false;
    /**
     * Guards against overlapping last-location requests; both task listeners clear it.
     */
    private boolean locationSyncInProgress = false;

    /**
     * Re-fetches both badge counts each time the local new-chat-message broadcast arrives.
     */
    private final BroadcastReceiver unreadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshUnreadBadge();
        }
    };

    /**
     * Shared by the logo and the refresh button, so a manual refresh is the same as the one
     * onCreate performs.
     */
    private void triggerManualRefresh() {
        refreshMainData();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before super.attachBaseContext, so whatever applyLocale does to newBase is already
        // done when the activity's base context is attached.
        SettingsFragment.applyLocale(newBase, SettingsFragment.getSavedLanguage(newBase));
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onResume() {
        super.onResume();
        FcmTokenSync.sync(this);
        // Registered here and unregistered in onPause, so broadcasts arrive only while the screen
        // is in front; the refreshUnreadBadge call below covers messages that arrived while
        // paused.
        LocalBroadcastManager.getInstance(this).registerReceiver(unreadReceiver, new IntentFilter("com.jallaro.fr.NEW_CHAT_MESSAGE"));
        refreshUnreadBadge();
        // validateSessionState and enforceLocationActivationRequirement each issue their own
        // profile request on every resume, so returning from the location settings screen rechecks
        // the location.
        validateSessionState();
        enforceLocationActivationRequirement();
        startAutoScroll();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing the pending runnable before the receiver goes away keeps the strip from moving
        // while the screen is hidden.
        stopAutoScroll();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(unreadReceiver);
    }

    @Override
    protected void onDestroy() {
        stopAutoScroll();
        // Same teardown as initializeYoutubeWebView; nulling the field makes any later
        // loadYoutubeInWebView call, such as one from a pending information callback, return
        // early.
        if (youtubeWebView != null) {
            youtubeWebView.loadUrl("about:blank");
            youtubeWebView.stopLoading();
            youtubeWebView.destroy();
            youtubeWebView = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Created before any location work; fetchCurrentLocationAndSync returns when this client
        // is null.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        ensureNotificationPermission();
        // Bind Views
        FloatingActionButton fabSetting = findViewById(R.id.fab_setting);
        View logo = findViewById(R.id.logo);
        View cardVideo = findViewById(R.id.cardYoutube);
        View cardEncours = findViewById(R.id.cardFeed);
        View cardMessage = findViewById(R.id.cardMessage);
        View cardNotification = findViewById(R.id.cardNotification);
        View cardFacebook = findViewById(R.id.cardFacebook);
        View cardProfil = findViewById(R.id.cardProfile);
        View cardRadio = findViewById(R.id.cardRadio);
        View cardDon = findViewById(R.id.cardDon);
        View cardJeux = findViewById(R.id.cardJeux);
        View cardPredication = findViewById(R.id.cardPredication);
        View cardApropos = findViewById(R.id.cardApropos);
        View cardMember = findViewById(R.id.cardMember);
        FloatingActionButton fabRefreshMain = findViewById(R.id.fab_refresh_main);
        cardMessageBadge = findViewById(R.id.cardMessageBadge);
        cardNotificationBadge = findViewById(R.id.cardNotificationBadge);
        adminPostSectionTitle = findViewById(R.id.adminPostSectionTitle);
        adminPostsRecycler = findViewById(R.id.adminPostsRecycler);
        adminPostsProgress = findViewById(R.id.adminPostsProgress);
        ticker = findViewById(R.id.canvasTicker);
        // Starts with the bundled ticker text; applyInformation replaces it with the server's
        // welcome text when that text is not blank.
        if (ticker != null) {
            ticker.setText(getString(R.string.home_ticker));
            ticker.setSpeed(2.0f);
            // MaterialColors.getColor resolves the given attribute against the ticker's theme, and
            // the result becomes the ticker's text colour.
            int textColor = MaterialColors.getColor(ticker, 2130968846);
            ticker.setTextColor(textColor);
        }
        // setupAdminPosts already starts the first page load; the refreshAdminPosts call made
        // later through refreshMainData resets the page to 1, but its load returns early while
        // this first request is still in flight.
        setupAdminPosts();
        refreshUnreadBadge();
        // Click Listeners

        if (cardEncours != null) {
            // Opens HomeActivity with no section extra, unlike the cards that go through
            // openHomeSection.
            cardEncours.setOnClickListener(v -> startActivity(new Intent(this, HomeActivity.class)));
        }

        if (logo != null) {
            logo.setOnClickListener(v -> triggerManualRefresh());
        }
        if (fabRefreshMain != null) {
            fabRefreshMain.setOnClickListener(v -> triggerManualRefresh());
        }

        if (cardMessage != null) {
            // The section keys passed to HomeActivity by the cards are chat, notification, games,
            // sermons and member.
            cardMessage.setOnClickListener(v -> openHomeSection("chat"));
        }
        if (cardNotification != null) {
            cardNotification.setOnClickListener(v -> openHomeSection("notification"));
        }
        if (cardVideo != null) {
            cardVideo.setOnClickListener(v -> startActivity(new Intent(this, ChannelWebViewActivity.class)));
        }
        if (cardFacebook != null) {
            // Opens the external page in a Custom Tab rather than in this screen's WebView.
            cardFacebook.setOnClickListener(v -> openChromeTab(this, "https://www.facebook.com/example.page/"));
        }
        if (cardProfil != null) {
            cardProfil.setOnClickListener(v -> startActivity(new Intent(this, ProfileActivity.class)));
        }
        if (cardRadio != null) {
            cardRadio.setOnClickListener(v -> startActivity(new Intent(this, RadioPlayerActivity.class)));
        }
        if (cardDon != null) {
            cardDon.setOnClickListener(v -> startActivity(new Intent(this, DonateActivity.class)));
        }
        if (cardJeux != null) {
            cardJeux.setOnClickListener(v -> openHomeSection("games"));
        }
        if (cardPredication != null) {
            cardPredication.setOnClickListener(v -> openHomeSection("sermons"));
        }
        if (cardApropos != null) {
            cardApropos.setOnClickListener(v -> startActivity(new Intent(this, AboutActivity.class)));
        }
        if (cardMember != null) {
            cardMember.setOnClickListener(v -> openHomeSection("member"));
        }

        fabSetting.setOnClickListener(v -> startActivity(new Intent(this, SettingsActivity.class)));
        refreshMainData();
    }

    /**
     * Sends the stop action through startService so the running service receives it, then stops
     * the service itself; forceLogout calls this so that playback ends with the session.
     */
    private void stopAudioPlayback() {
        Intent intent = new Intent(this, AudioService.class);
        intent.setAction("com.jallaro.fr.ACTION_STOP");
        startService(intent);
        stopService(new Intent(this, AudioService.class));
    }

    /**
     * Builds a Custom Tab that shows the page title and hides the URL bar on scroll, and launches
     * it from the given context.
     */
    public void openChromeTab(Context context, String url) {
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder()
                .setShowTitle(true)
                .setUrlBarHidingEnabled(true)
                .build();
        customTabsIntent.launchUrl(context, Uri.parse(url));
    }

    /**
     * Passes the section key under the extra open_section to the same HomeActivity that the feed
     * card opens.
     */
    private void openHomeSection(String section) {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("open_section", section);
        startActivity(intent);
    }

    /**
     * loadInformation is handed refreshUnreadBadge as its completion step, so the badges refresh
     * after the information call ends, whether it succeeded or failed.
     */
    private void refreshMainData() {
        initializeYoutubeWebView();
        loadInformation(this::refreshUnreadBadge);
        refreshAdminPosts();
    }

    private void setupAdminPosts() {
        // Returning before the repository is created leaves postRepository null, which makes every
        // later loadAdminImagePosts call do nothing.
        if (adminPostsRecycler == null) return;
        postRepository = new PostRepository(this);
        adminImagePostAdapter = new AdminImagePostAdapter();
        adminImagePostAdapter.setOnPostClickListener(p -> {
            Intent intent = new Intent(this, PostDetailActivity.class);
            // The detail screen gets only the post id under extra_post_id.
            intent.putExtra("extra_post_id", p.id);
            startActivity(intent);
        });
        LinearLayoutManager lm = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        adminPostsRecycler.setLayoutManager(lm);
        adminPostsRecycler.setAdapter(adminImagePostAdapter);
        // Pages in more posts as the user scrolls the horizontal strip toward its end.
        adminPostsRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // A dx of zero or less is no movement or movement back toward the start, which
                // never triggers a load.
                if (dx <= 0) return;
                if (adminPostsLoading || !adminPostsHasMore) return;

                int visible = lm.getChildCount();
                int first = lm.findFirstVisibleItemPosition();
                int total = lm.getItemCount();
                // With 4 children shown, the first visible at 13 and 20 items loaded, 4 + 13 = 17
                // >= 20 - 3, so the next page is requested.
                if (visible + first >= total - 3) {
                    loadAdminImagePosts(false);
                }
            }
        });
        refreshAdminPosts();
    }

    /**
     * Needs at least one item; with none it returns without setting the flag, so the call made
     * after each page load can start the loop later. The first move comes 7 seconds after start.
     */
    private void startAutoScroll() {
        if (autoScrollStarted) return;
        if (adminImagePostAdapter == null || adminImagePostAdapter.getItemCount() <= 0) return;
        autoScrollStarted = true;
        // Removing any pending post first ensures only one runnable chain exists.
        autoScrollHandler.removeCallbacks(autoScrollRunnable);
        autoScrollHandler.postDelayed(autoScrollRunnable, 7000);
    }

    private void stopAutoScroll() {
        autoScrollStarted = false;
        autoScrollHandler.removeCallbacks(autoScrollRunnable);
    }

    /**
     * Shows the section before loading so the progress indicator is visible; the callback hides it
     * again if no posts come back.
     */
    private void refreshAdminPosts() {
        adminPostsPage = 1;
        adminPostsHasMore = true;
        setAdminPostsSectionVisible(true);
        loadAdminImagePosts(true);
    }

    /**
     * reset=true asks the repository for a fresh first page and passes append=false to the
     * adapter; reset=false appends a further page of 20.
     */
    private void loadAdminImagePosts(boolean reset) {
        if (postRepository == null || adminPostsLoading) return;

        adminPostsLoading = true;
        if (adminPostsProgress != null) {
            adminPostsProgress.setVisibility(View.VISIBLE);
        }

        postRepository.getFeedPosts(adminPostsPage, 20, reset, (posts, hasMore, fromCache, error) -> {
            // Cleared first in the callback so the scroll listener can request the next page.
            adminPostsLoading = false;
            if (adminPostsProgress != null) {
                adminPostsProgress.setVisibility(View.GONE);
            }
            List<Post> imagePosts = nonNullPosts(posts);
            adminImagePostAdapter.submit(imagePosts, !reset);

            adminPostsHasMore = hasMore;
            // The section stays visible only while the adapter holds items, counting earlier pages
            // as well as this one.
            setAdminPostsSectionVisible(adminImagePostAdapter.getItemCount() > 0);
            // Starts the scroll loop once items exist; autoScrollStarted makes later calls no-ops.
            startAutoScroll();

            // The page number advances only when the page did not come from the cache, so the
            // same page is asked for again otherwise.
            if (!fromCache) {
                adminPostsPage++;
            }
        });
    }

    /**
     * Copies the non-null posts into a new list; a null input gives an empty list instead of null.
     */
    private List<Post> nonNullPosts(List<Post> sourcePosts) {
        List<Post> imagePosts = new ArrayList<>();
        if (sourcePosts == null) return imagePosts;

        for (Post p : sourcePosts) {
            if (p != null) {
                imagePosts.add(p);
            }
        }

        return imagePosts;
    }

    /**
     * Keeps the title and the strip shown or hidden together.
     */
    private void setAdminPostsSectionVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        if (adminPostSectionTitle != null) {
            adminPostSectionTitle.setVisibility(visibility);
        }
        if (adminPostsRecycler != null) {
            adminPostsRecycler.setVisibility(visibility);
        }
    }

    private void loadInformation() {
        loadInformation(null);
    }

    /**
     * done runs once after the call ends: on success, on an unsuccessful or empty response, and on
     * network failure.
     */
    private void loadInformation(Runnable done) {
        ApiService api = ApiClient.getClient().create(ApiService.class);
        api.getInformation().enqueue(new Callback<InformationResponse>() {
            @Override
            public void onResponse(Call<InformationResponse> call, Response<InformationResponse> response) {
                InformationResponse body = response.body();
                // Information is applied only when the HTTP call succeeded, the body parsed, its
                // success flag is true and information is present.
                if (response.isSuccessful() && body != null && body.success && body.information != null) {
                    applyInformation(body.information);
                }
                if (done != null) done.run();
            }

            @Override
            public void onFailure(Call<InformationResponse> call, Throwable t) {
                if (done != null) done.run();
            }
        });
    }

    private void applyInformation(Information info) {
        if (info == null) return;

        if (ticker != null && info.text_welcome != null && !info.text_welcome.trim().isEmpty()) {
            ticker.setText(info.text_welcome.trim());
        }

        String newVideoId = extractYouTubeVideoId(info.youtube_link);
        if (!newVideoId.isEmpty() && !newVideoId.equals(currentVideoId)) {
            currentVideoId = newVideoId;
            loadYoutubeInWebView();
        }
    }

    /**
     * Sends two independent requests, each updating its own badge; a failed or unsuccessful call
     * leaves that badge as it was.
     */
    private void refreshUnreadBadge() {
        ApiService api = ApiClient.getClient().create(ApiService.class);

        api.getChatList().enqueue(new Callback<ChatListResponse>() {
            @Override
            public void onResponse(Call<ChatListResponse> call, Response<ChatListResponse> response) {
                ChatListResponse data = response.body();
                if (!response.isSuccessful() || data == null || !data.success || data.chats == null) return;

                int total = 0;
                for (ChatConversation c : data.chats) {
                    // The message badge shows the sum of unread counts over all chats: counts 2, 0
                    // and 5 give a badge of 7.
                    total += c.unread_count;
                }
                updateCardMessageBadge(total);
            }

            @Override
            public void onFailure(Call<ChatListResponse> call, Throwable t) {
                // Keep dashboard silent.
            }
        });

        // Only the unread_count field of this response is read.
        api.getNotifications(1, 1).enqueue(new Callback<NotificationListResponse>() {
            @Override
            public void onResponse(Call<NotificationListResponse> call, Response<NotificationListResponse> response) {
                NotificationListResponse data = response.body();
                if (!response.isSuccessful() || data == null || !data.success) return;
                updateCardNotificationBadge(data.unread_count);
            }

            @Override
            public void onFailure(Call<NotificationListResponse> call, Throwable t) {
                // Keep dashboard silent.
            }
        });
    }

    /**
     * Logs out only on a 401 whose error message contains "block" or "not found" in any case;
     * other failures, including a 401 with another message, leave the user signed in.
     */
    private void validateSessionState() {
        ApiService api = ApiClient.getClient().create(ApiService.class);
        api.getProfile(null).enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                if (response.isSuccessful()) return;

                String rawError = parseErrorMessage(response);
                String loweredError = rawError == null ? "" : rawError.toLowerCase();
                // With no parseable message, loweredError is empty, so a 401 alone does not force
                // a logout.
                if (response.code() == 401 && (loweredError.contains("block") || loweredError.contains("not found"))) {
                    forceLogout(rawError);
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                // Keep the dashboard usable if the session check cannot run.
            }
        });
    }

    /**
     * Skips everything when the profile already holds a usable location; otherwise it shows the
     * blocking dialog when device location is off, or goes on to permission and upload when it is
     * on.
     */
    private void enforceLocationActivationRequirement() {
        ApiService api = ApiClient.getClient().create(ApiService.class);
        api.getProfile(null).enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                if (!response.isSuccessful() || response.body() == null) {
                    return;
                }

                User user = response.body();
                if (hasKnownStoredLocation(user)) {
                    locationDialogVisible = false;
                    return;
                }

                if (!isDeviceLocationEnabled()) {
                    showForceLocationDialog();
                    return;
                }

                requestLocationPermissionAndSync();
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                // Keep dashboard usable if profile refresh fails.
            }
        });
    }

    /**
     * Null latitude or longitude counts as no stored location; present values are then checked for
     * range.
     */
    private boolean hasKnownStoredLocation(User user) {
        if (user == null || user.latitude == null || user.longitude == null) {
            return false;
        }
        return hasKnownCoordinates(user.latitude, user.longitude);
    }

    /**
     * Rejects NaN, out-of-range values and the exact point (0, 0): (48.85, 2.35) passes, (91, 10)
     * and (0, 0) fail.
     */
    private boolean hasKnownCoordinates(double latitude, double longitude) {
        return !Double.isNaN(latitude)
                && !Double.isNaN(longitude)
                && latitude >= -90
                && latitude <= 90
                && longitude >= -180
                && longitude <= 180
                && (latitude != 0.0 || longitude != 0.0);
    }

    /**
     * Either the GPS or the network provider being enabled counts as on; a missing service or any
     * exception counts as off.
     */
    private boolean isDeviceLocationEnabled() {
        try {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            if (locationManager == null) return false;
            return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ignored) {
            return false;
        }
    }

    private void showForceLocationDialog() {
        // Rechecking device location here keeps the dialog from appearing when location was
        // switched on in the meantime.
        if (isFinishing() || isDestroyed() || locationDialogVisible || isDeviceLocationEnabled()) {
            return;
        }

        locationDialogVisible = true;
        new AlertDialog.Builder(this)
                .setTitle(R.string.location_activation_title)
                .setMessage(R.string.location_activation_required_message)
                .setCancelable(false)
                .setPositiveButton(R.string.activate_location_button, (dialog, which) -> {
                    locationDialogVisible = false;
                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                })
                .setNegativeButton(R.string.close_app_button, (dialog, which) -> {
                    locationDialogVisible = false;
                    // finishAffinity closes this activity and those below it in the task, so
                    // refusing closes the app's screens.
                    finishAffinity();
                })
                .show();
    }

    /**
     * Checks device location again first, because the permission path is also entered from places
     * where it may have changed.
     */
    private void requestLocationPermissionAndSync() {
        if (!isDeviceLocationEnabled()) {
            showForceLocationDialog();
            return;
        }

        // Either permission is enough; the request asks for fine and coarse together.
        boolean granted = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (granted) {
            fetchCurrentLocationAndSync();
            return;
        }

        // The answer arrives in onRequestPermissionsResult under REQ_LOCATION_PERMISSION.
        ActivityCompat.requestPermissions(
                this,
                new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                },
                REQ_LOCATION_PERMISSION
        );
    }

    /**
     * Repeats the permission check because it is also called after the permission result, and the
     * location call needs a granted permission.
     */
    private void fetchCurrentLocationAndSync() {
        if (locationSyncInProgress || fusedLocationClient == null) return;
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // The flag is cleared in both the success and the failure listener, which stay attached
        // when the activity stops. A null last location or unusable coordinates ends the attempt
        // without syncing.
        locationSyncInProgress = true;
        fusedLocationClient.getLastLocation()
                .addOnSuccessListener(location -> {
                    locationSyncInProgress = false;
                    if (location == null) return;
                    double latitude = location.getLatitude();
                    double longitude = location.getLongitude();
                    if (!hasKnownCoordinates(latitude, longitude)) return;
                    // Longitude comes first here, matching the parameter order of
                    // syncLocationToBackend.
                    syncLocationToBackend(longitude, latitude);
                })
                .addOnFailureListener(e -> locationSyncInProgress = false);
    }

    /**
     * Formats both values with Locale.US and seven decimals, so the separator is always a dot
     * whatever the device locale: 2.3522219 becomes "2.3522219" and -0.5 becomes "-0.5000000". A
     * 401 here logs out whatever its message is.
     */
    private void syncLocationToBackend(double longitude, double latitude) {
        ApiService api = ApiClient.getClient().create(ApiService.class);
        api.updateLocation(
                String.format(Locale.US, "%.7f", longitude),
                String.format(Locale.US, "%.7f", latitude)
        ).enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                if (!response.isSuccessful() && response.code() == 401) {
                    forceLogout(parseErrorMessage(response));
                }
            }

            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
                // Keep location sync best-effort only.
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQ_LOCATION_PERMISSION) return;

        // A grant of either fine or coarse location is enough, so an approximate-only grant
        // syncs too. showForceLocationDialog shows nothing while device location is on.
        boolean granted = false;
        // ORs every result: fine denied with coarse granted still counts as granted.
        for (int result : grantResults) granted |= result == PackageManager.PERMISSION_GRANTED;
        if (granted) {
            fetchCurrentLocationAndSync();
        } else {
            showForceLocationDialog();
        }
    }

    /**
     * Returns the "message" field of a JSON error body, or null when there is no body, it is not
     * JSON, or the field is missing; OkHttp's string() reads the body once.
     */
    private String parseErrorMessage(Response<?> response) {
        try {
            if (response != null && response.errorBody() != null) {
                String raw = response.errorBody().string();
                return new JSONObject(raw).optString("message", null);
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Stops audio, clears the stored session and the client's auth token, shows the server message
     * or a generic failure text, then starts login as the only activity in a new task.
     */
    private void forceLogout(String message) {
        stopAudioPlayback();
        SessionManager sessionManager = new SessionManager(this);
        sessionManager.logout();
        ApiClient.setAuthToken(null);

        Toast.makeText(
                this,
                message == null || message.isEmpty() ? getString(R.string.login_failed) : message,
                Toast.LENGTH_LONG
        ).show();

        Intent intent = new Intent(this, LoginActivity.class);
        // CLEAR_TASK with NEW_TASK removes this dashboard from the back stack, so Back cannot
        // return to it after logout.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Counts above 99 show as "99+" (150 gives "99+"); zero or negative hides the badge and clears
     * its text.
     */
    private void updateCardMessageBadge(int count) {
        if (cardMessageBadge == null) return;
        if (count > 0) {
            cardMessageBadge.setVisibility(View.VISIBLE);
            cardMessageBadge.setText(count > 99 ? "99+" : String.valueOf(count));
        } else {
            cardMessageBadge.setVisibility(View.GONE);
            cardMessageBadge.setText("");
        }
    }

    /**
     * Same display rule as the message badge: above 99 shows "99+", and zero or less hides it.
     */
    private void updateCardNotificationBadge(int count) {
        if (cardNotificationBadge == null) return;
        if (count > 0) {
            cardNotificationBadge.setVisibility(View.VISIBLE);
            cardNotificationBadge.setText(count > 99 ? "99+" : String.valueOf(count));
        } else {
            cardNotificationBadge.setVisibility(View.GONE);
            cardNotificationBadge.setText("");
        }
    }

    /**
     * Normalizes currentVideoId again and stores the result, then loads an embed page for that id;
     * it returns when the id is empty or the WebView has been destroyed.
     */
    private void loadYoutubeInWebView() {
        String videoId = extractYouTubeVideoId(currentVideoId);
        if (videoId.isEmpty() || youtubeWebView == null) return;
        currentVideoId = videoId;

        // Pre-accept YouTube consent cookies.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setCookie("https://www.youtube.com", "CONSENT=YES+cb; path=/; domain=.youtube.com");
        cookieManager.setCookie("https://www.youtube-nocookie.com", "CONSENT=YES+cb; path=/; domain=.youtube-nocookie.com");
        cookieManager.flush();

        // Autoplay is off in the embed URL, which together with the user-gesture setting means
        // nothing plays until tapped.
        String embedUrl = "https://www.youtube-nocookie.com/embed/" + videoId
                + "?autoplay=0&rel=0&modestbranding=1&playsinline=1";
        String html = "<!DOCTYPE html><html><head>"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1,maximum-scale=1\">"
                + "<style>html,body{margin:0;padding:0;background:#000;width:100%;height:100%;overflow:hidden;}"
                + "iframe{position:absolute;top:0;left:0;width:100%;height:100%;border:0;}</style></head><body>"
                + "<iframe src=\"" + embedUrl + "\" allow=\"autoplay;encrypted-media;picture-in-picture;fullscreen\" allowfullscreen></iframe>"
                + "</body></html>";

        // Using the nocookie host as base URL gives the generated page an https origin on that
        // host instead of a null one.
        youtubeWebView.loadDataWithBaseURL("https://www.youtube-nocookie.com", html, "text/html", "utf-8", null);
    }

    /**
     * Each call destroys any previous WebView and builds a new one, so a manual refresh starts the
     * player from a clean instance.
     */
    private void initializeYoutubeWebView() {
        FrameLayout container = findViewById(R.id.youtube_player_container);
        if (container == null) return;

        if (youtubeWebView != null) {
            youtubeWebView.loadUrl("about:blank");
            youtubeWebView.stopLoading();
            youtubeWebView.destroy();
            youtubeWebView = null;
        }

        youtubeWebView = new WebView(this);
        youtubeWebView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));

        WebSettings settings = youtubeWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Media needs a user gesture, so the embedded video does not start on its own.
        settings.setMediaPlaybackRequiresUserGesture(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(true);
        settings.setUserAgentString("Mozilla/5.0 (Linux; Android 13; Mobile) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Mobile Safari/537.36");
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Cookies, including third-party ones, are accepted for this WebView so the embed can use
        // the consent cookies set in loadYoutubeInWebView.
        cookieManager.setAcceptThirdPartyCookies(youtubeWebView, true);

        youtubeWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Lets the WebView load a navigation only when the host contains youtube.com,
                // youtu.be or googlevideo.com, matched as substrings: m.youtube.com loads, while
                // any other host is dropped because true is returned with no other action.
                String host = request.getUrl().getHost() == null ? "" : request.getUrl().getHost().toLowerCase();
                return !(host.contains("youtube.com") || host.contains("youtu.be")  || host.contains("googlevideo.com"));
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Errors from sub-resources are ignored; only a failed main page is replaced with
                // the error page.
                if (request == null || !request.isForMainFrame()) return;
                showWebViewError(view, "Impossible de charger la page. Verifiez votre connexion puis reessayez.");
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                if (request == null || !request.isForMainFrame()) return;
                // Only status codes of 400 and above on the main frame show the unavailable
                // message.
                if (errorResponse != null && errorResponse.getStatusCode() >= 400) {
                    showWebViewError(view, "Le contenu est indisponible pour le moment. Merci de reessayer plus tard.");
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The activity title follows the player page's title as each page starts loading.
                setTitle(view.getTitle());

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });

        container.removeAllViews();
        container.addView(youtubeWebView);

        loadYoutubeInWebView();
    }

    /**
     * Replaces the WebView content with a local message page; the null base URL gives that page no
     * web origin.
     */
    private void showWebViewError(WebView view, String message) {
        String html = "<html><body style='margin:0;padding:24px;background:#121212;color:#ffffff;font-family:sans-serif;display:flex;align-items:center;justify-content:center;height:100vh;'>"
                + "<div style='text-align:center;max-width:420px;'>"
                + "<h3 style='margin:0 0 12px;'>Erreur de chargement</h3>"
                + "<p style='margin:0;font-size:15px;line-height:1.5;'>" + escapeHtml(message) + "</p>"
                + "</div></body></html>";
        view.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    /**
     * Only the characters &, < and > are replaced, which is enough for text placed between tags.
     */
    private String escapeHtml(String text) {
        if (text == null) return "";
        // '&' is replaced first so that the entities added afterwards are not escaped again. For
        // example, "<" becomes "&lt;", not "&amp;lt;".
        return text
                .replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;");
    }

    /**
     * Accepts a bare id or a link: watch?v=abcdefghijk&t=5 gives abcdefghijk from the v parameter,
     * /shorts/abcdefghijk and /embed/abcdefghijk take the segment after the keyword, and
     * youtu.be/abcdefghijk?si=x takes the last path segment.
     */
    private String extractYouTubeVideoId(String videoLinkOrId) {
        if (videoLinkOrId == null) return "";
        String value = videoLinkOrId.trim();
        if (value.isEmpty()) return "";

        // Text without http or a known host is treated as an id already and only normalized.
        if (!value.contains("http") && !value.contains("youtube.com") && !value.contains("youtu.be")) {
            return normalizeVideoId(value);
        }

        Uri uri = Uri.parse(value);
        String host = uri.getHost();
        // A string that parses without a host falls back to normalizing the whole input.
        if (host == null) return normalizeVideoId(value);
        host = host.toLowerCase();

        if (host.contains("youtu.be")) {
            return normalizeVideoId(uri.getLastPathSegment());
        }
        if (host.contains("youtube.com") || host.contains("youtube-nocookie.com")) {
            String query = uri.getQueryParameter("v");
            if (query != null && !query.isEmpty()) return normalizeVideoId(query);

            String path = uri.getPath();
            if (path != null) {
                String[] parts = path.split("/");
                for (int i = 0; i < parts.length; i++) {
                    // The first embed, shorts or live segment that is followed by another segment
                    // wins.
                    if ("embed".equals(parts[i]) || "shorts".equals(parts[i]) || "live".equals(parts[i])) {
                        if (i + 1 < parts.length) {
                            return normalizeVideoId(parts[i + 1]);
                        }
                    }
                }

                String last = uri.getLastPathSegment();
                // Falls back to the last path segment unless it is "watch", which would not be an
                // id.
                if (last != null && !last.isEmpty() && !"watch".equals(last)) return normalizeVideoId(last);
            }
        }

        // Other hosts, and paths that gave nothing above, fall back to normalizing the whole
        // input.
        return normalizeVideoId(value);
    }

    /**
     * Cuts in order at the first '&', then the first '?', then keeps what follows the first '/':
     * "abcdefghijk?si=x" gives "abcdefghijk" and "v/abcdefghijk" gives "abcdefghijk".
     */
    private String normalizeVideoId(String raw) {
        if (raw == null) return "";
        String id = raw.trim();
        if (id.isEmpty()) return "";

        int amp = id.indexOf('&');
        if (amp >= 0) id = id.substring(0, amp);

        int q = id.indexOf('?');
        if (q >= 0) id = id.substring(0, q);

        int slash = id.indexOf('/');
        if (slash >= 0) id = id.substring(slash + 1);

        // Trims longer text that begins with 11 id characters (letters, digits, '_' or '-') to
        // those 11: "abcdefghijkXYZ" becomes "abcdefghijk"; shorter or other text is returned as
        // is.
        if (id.length() > 11 && id.matches("^[A-Za-z0-9_-]{11}.*")) {
            return id.substring(0, 11);
        }
        return id;
    }

    private void openFullscreenVideo() {
        String videoId = extractYouTubeVideoId(currentVideoId);
        if (videoId.isEmpty()) return;

        Intent intent = new Intent(this, ChannelWebViewActivity.class);
        intent.putExtra("video_id", videoId);
        startActivity(intent);
    }

    /**
     * Notifications need a runtime grant only from Android 13 (TIRAMISU) on, so older devices and
     * already-granted installs return without asking.
     */
    private void ensureNotificationPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return;
        if (checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) return;
        requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, REQ_POST_NOTIFICATIONS);
    }
}
