/*
 * Displays a member's profile and, when it belongs to the signed-in user, lets them change photos
 * and post from it. onCreate resolves whose profile to show from the intent extra or the session
 * and derives isOwnProfile and isAdmin; those two flags then gate which controls, tabs and actions
 * appear for the life of the screen. loadProfile is the central refresh: it runs on create, on
 * every resume, on swipe and after photo changes and block toggles, and it fans out into
 * displayProfile, loadUserPosts and loadAchievements. Most network callbacks return early when the
 * activity is finishing or destroyed, so views are not touched after teardown. Photo and post
 * uploads share compressImage, which writes a downscaled JPEG into the cache directory that each
 * upload's callbacks delete. An admin on their own profile also gets an Information tab, whose
 * rich-text editors are converted to and from HTML for the record read by getInformation and
 * written by updateInformation.
 */
package com.jallaro.fr.ui.profile;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.jallaro.fr.AudioService;
import com.jallaro.fr.R;
import com.jallaro.fr.data.repository.PostRepository;
import com.jallaro.fr.data.repository.ProfileRepository;
import com.jallaro.fr.model.Information;
import com.jallaro.fr.model.Post;
import com.jallaro.fr.model.User;
import com.jallaro.fr.network.ApiClient;
import com.jallaro.fr.network.ApiService;
import com.jallaro.fr.network.dto.CreateChatResponse;
import com.jallaro.fr.network.dto.CreatePostResponse;
import com.jallaro.fr.network.dto.GameAchievementsResponse;
import com.jallaro.fr.network.dto.GenericResponse;
import com.jallaro.fr.network.dto.InformationResponse;
import com.jallaro.fr.network.dto.LikeResponse;
import com.jallaro.fr.network.dto.UploadPhotoResponse;
import com.jallaro.fr.ui.auth.LoginActivity;
import com.jallaro.fr.ui.feed.PostAdapter;
import com.jallaro.fr.ui.feed.PostDetailActivity;
import com.jallaro.fr.utils.AvatarUtil;
import com.jallaro.fr.utils.NetworkUtils;
import com.jallaro.fr.utils.SessionManager;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.tabs.TabLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Profile screen — shows user info, photos, tabs (Posts / Achievement / About / Information).
 */
public class ProfileActivity extends AppCompatActivity {

    /**
     * Intent extra carrying the user id to show. A missing extra or any id of zero or below makes
     * onCreate fall back to the signed-in user, so the screen opens on the viewer's own profile.
     */
    public static final String EXTRA_PROFILE_USER_ID = "profile_user_id";

    /**
     * Upper bound, in pixels, for each side of an image after compressImage's power-of-two
     * downsampling. Each decoded side comes out at about this size or less.
     */
    private static final int MAX_IMAGE_DIMENSION = 1024;
    /**
     * JPEG quality, on Bitmap.compress's 0 to 100 scale, used for every upload file. Lower values
     * give smaller files.
     */
    private static final int COMPRESSION_QUALITY = 75;

    private ApiService api;
    private SessionManager sessionManager;
    private ProfileRepository profileRepository;
    private PostRepository postRepository;
    private PostAdapter postAdapter;

    /**
     * Whose profile is shown. It is fixed in onCreate and used for the profile, posts and
     * achievement loads and for the map screen's focus extra.
     */
    private int targetUserId;
    /**
     * True when targetUserId equals the session's user id. It is set once in onCreate and gates
     * the photo changers, logout, the composer, post creation, the Edit label and which private
     * fields are shown.
     */
    private boolean isOwnProfile;
    /**
     * Set when the session role equals "admin" in any letter case. Together with isOwnProfile it
     * controls the block button, the map button and the Information tab.
     */
    private boolean isAdmin;
    /**
     * Set when an achievements request succeeds, and cleared by loadProfile and by any failed
     * request. selectTab reads it to skip reloading on each visit to the achievement tab, and
     * displayProfile zeroes the counters only while it is false.
     */
    private boolean achievementsLoaded;
    /**
     * Last user returned by loadProfile, or null until the first one arrives. Blocking and
     * starting a chat return early while it is null, and the photo dialog then offers only
     * choosing a photo.
     */
    private User currentUser;
    /**
     * Absolute URL of the profile photo for the zoom viewer. It is null when there is no photo or
     * when the owner hides it from other viewers, and a tap then shows the no-image toast.
     */
    private String currentProfilePhotoUrl;
    /**
     * Absolute URL of the cover for the zoom viewer, or null when the user has no cover.
     */
    private String currentCoverPhotoUrl;
    /**
     * Status bar colour captured the first time applyImmersiveStatusBar runs, so onPause can
     * restore it after onResume made the bar transparent. The boolean below records that the
     * capture happened, because any int, zero included, is a valid colour.
     */
    private int defaultStatusBarColor;
    private boolean hasDefaultStatusBarColor;

    // ── Header ────────────────────────────────────────────────────────────────
    private ShapeableImageView profilePhoto;
    private ImageView coverPhoto;
    private ImageView imgChanger, imgCoverChanger;
    private FloatingActionButton fabBack;
    private TabLayout profileTabLayout;
    private TextView userName, blockedBadge, achievementCount, eventsCount, tvBio, noPostsText;
    private ImageView memberVerifiedBadge;
    private SwipeRefreshLayout swipeRefreshProfile;
    private NestedScrollView profileScrollView;

    // ── Sections ──────────────────────────────────────────────────────────────
    private LinearLayout infoContainer, postsSection, achievementSection, informationSection;
    private RelativeLayout aboutSection;
    private View createPostContainer;
    private EditText composerInput;
    private EditText inputWelcomeText;
    private EditText inputYoutubeLink;
    private EditText inputAboutHtml;
    private EditText inputDonateHtml;
    /**
     * The editor that the rich-text buttons act on. Focus on the About or Donate editor switches
     * it, and the welcome and YouTube fields never become the target.
     */
    private EditText activeRichEditor;
    private ImageView imgYoutubeThumbnailPreview;
    private ImageButton btnRichBold;
    private ImageButton btnRichItalic;
    private ImageButton btnRichUnderline;
    private ImageButton btnRichHeadline;
    private ImageButton btnRichList;
    private ImageView composerAvatar;
    private ImageView composerAddImageBtn;
    private ImageView composerSendBtn;
    private View composerImageContainer;
    private ImageView composerImagePreview;
    private ImageView composerRemoveImageBtn;
    private RecyclerView userPostsRecycler;
    /**
     * Content URI of the image picked for the next post, or null. The post picker callback sets
     * it, and clearComposerImage clears it after a successful post or when the user removes the
     * image.
     */
    private Uri selectedPostImageUri;

    // ── Achievement stats ─────────────────────────────────────────────────────
    private TextView tvStatTotalPoints, tvStatWorldsDone, tvStatBadgeCount;
    private RecyclerView recyclerBadges;
    private TextView achievementPlaceholder;

    // ── Buttons ───────────────────────────────────────────────────────────────
    private Button editProfileButton, adminBlockButton, adminMapButton, logoutButton;
    private Button btnSaveInformation;
    private android.widget.HorizontalScrollView badgeChipScroll;
    private com.google.android.material.chip.ChipGroup badgeChipGroup;

    // ── Image pickers ─────────────────────────────────────────────────────────
    private ActivityResultLauncher<Intent> profilePickerLauncher;
    private ActivityResultLauncher<Intent> coverPickerLauncher;
    private ActivityResultLauncher<Intent> postImagePickerLauncher;

    /**
     * The order of steps here matters. The session must exist before the target user is resolved,
     * and views must be bound before the adapter, tabs and listeners touch them. setupImagePickers
     * also registers its launchers while the activity is still being created, as
     * registerForActivityResult requires.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_profile);
        setupEdgeToEdge();

        sessionManager = new SessionManager(this);

        // Resolve target user
        targetUserId = getIntent() != null ? getIntent().getIntExtra(EXTRA_PROFILE_USER_ID, 0) : 0;
        if (targetUserId <= 0) {
            targetUserId = sessionManager.getUserId();
        }
        isOwnProfile = (targetUserId == sessionManager.getUserId());
        isAdmin = "admin".equalsIgnoreCase(sessionManager.getUserRole());

        profileRepository = new ProfileRepository(this);
        postRepository = new PostRepository(this);

        bindViews();
        setupKeyboardScrolling();

        // Retrofit service for the calls made directly in this class; the profile and post lists
        // go through the repositories instead.
        api = ApiClient.getClient().create(ApiService.class);

        // Setup posts recycler
        postAdapter = new PostAdapter();
        // Passes the signed-in viewer, not the profile owner; on someone else's profile these two
        // differ.
        postAdapter.setCurrentUser(sessionManager.getUserId(), sessionManager.getUserRole());
        postAdapter.setPostActionListener(new PostAdapter.PostActionListener() {
            @Override
            public void onLikeClick(Post post, int position) {
                handleLike(post, position);
            }

            @Override
            public void onCommentClick(Post post, int position) {
                // Comment taps and post taps open the same detail screen with the post id.
                Intent i = new Intent(ProfileActivity.this, PostDetailActivity.class);
                i.putExtra("extra_post_id", post.id);
                startActivity(i);
            }

            @Override
            public void onMenuClick(Post post, int position, View anchor) {
                handlePostMenu(post, position, anchor);
            }

            @Override
            public void onAuthorClick(int userId) {
                navigateToProfile(userId);
            }

            @Override
            public void onPostClick(Post post, int position) {
                Intent i = new Intent(ProfileActivity.this, PostDetailActivity.class);
                i.putExtra("extra_post_id", post.id);
                startActivity(i);
            }

            @Override
            public void onImageClick(String imageUrl) {
                // Post images open in the same zoom viewer as the header photos.
                showZoomableImage(imageUrl, false);
            }
        });
        userPostsRecycler.setLayoutManager(new LinearLayoutManager(this));
        userPostsRecycler.setAdapter(postAdapter);

        setupImagePickers();
        setupTabs();
        setupInformationEditor();

        // Photo changers
        imgChanger.setOnClickListener(v -> showPhotoOptionsDialog(true));
        imgCoverChanger.setOnClickListener(v -> showPhotoOptionsDialog(false));

        // Photo zoom
        profilePhoto.setOnClickListener(v -> showZoomableImage(currentProfilePhotoUrl, true));
        coverPhoto.setOnClickListener(v -> showZoomableImage(currentCoverPhotoUrl, false));

        // Navigation
        fabBack.setOnClickListener(v -> getOnBackPressedDispatcher().onBackPressed());

        // Swipe refresh
        swipeRefreshProfile.setOnRefreshListener(this::loadProfile);

        // Composer
        composerAddImageBtn.setOnClickListener(v -> openPostImagePicker());
        composerSendBtn.setOnClickListener(v -> {
            // A null Editable counts as empty text. createProfilePost then rejects the tap unless
            // an image is attached.
            String content = composerInput.getText() != null ? composerInput.getText().toString().trim() : "";
            createProfilePost(content, selectedPostImageUri);
        });
        composerRemoveImageBtn.setOnClickListener(v -> clearComposerImage());

        // Show/hide own-profile vs other-profile controls
        imgChanger.setVisibility(isOwnProfile ? View.VISIBLE : View.GONE);
        imgCoverChanger.setVisibility(isOwnProfile ? View.VISIBLE : View.GONE);
        logoutButton.setVisibility(isOwnProfile ? View.VISIBLE : View.GONE);
        fabBack.setVisibility(View.VISIBLE);

        // One button serves both cases: Edit on the own profile and Send message on someone
        // else's, matching the click handler below.
        editProfileButton.setText(isOwnProfile ? R.string.edit : R.string.send_message);
        // displayProfile sets this again once the user is known and also picks the Block or
        // Unblock label.
        adminBlockButton.setVisibility(isAdmin && !isOwnProfile ? View.VISIBLE : View.GONE);
        adminMapButton.setVisibility(isAdmin ? View.VISIBLE : View.GONE);

        // Composer visibility
        createPostContainer.setVisibility(isOwnProfile ? View.VISIBLE : View.GONE);
        composerInput.setVisibility(isOwnProfile ? View.VISIBLE : View.GONE);
        composerAvatar.setVisibility(isOwnProfile ? View.VISIBLE : View.GONE);
        composerAddImageBtn.setVisibility(isOwnProfile ? View.VISIBLE : View.GONE);
        composerSendBtn.setVisibility(isOwnProfile ? View.VISIBLE : View.GONE);
        // The preview stays hidden until the post picker returns an image.
        composerImageContainer.setVisibility(View.GONE);
        if (isOwnProfile) {
            loadComposerProfile();
        }

        // Button click listeners
        editProfileButton.setOnClickListener(v -> {
            if (isOwnProfile) {
                startActivity(new Intent(this, EditProfileActivity.class));
            } else {
                startPrivateChatWithProfileUser();
            }
        });

        adminBlockButton.setOnClickListener(v -> showAdminBlockUserDialog());
        adminMapButton.setOnClickListener(v -> {
            Intent i = new Intent(this, com.jallaro.fr.ui.member.MemberMapActivity.class);
            i.putExtra("focus_user_id", targetUserId);
            startActivity(i);
        });

        // Logout stops playback and clears the stored session and the API token. It then starts
        // login with NEW_TASK and CLEAR_TASK, which removes this activity and the rest of the task
        // so Back cannot return to signed-in screens.
        logoutButton.setOnClickListener(v -> {
            // Stop audio service
            Intent stopIntent = new Intent(this, AudioService.class);
            // The stop action is delivered to the service before stopService is requested.
            stopIntent.setAction("com.jallaro.fr.ACTION_STOP");
            startService(stopIntent);
            stopService(new Intent(this, AudioService.class));

            // Clear session
            sessionManager.logout();
            ApiClient.setAuthToken(null);

            // Navigate to Login
            Intent loginIntent = new Intent(this, LoginActivity.class);
            loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(loginIntent);
        });

        // Load data
        loadProfile();
        // Unlike loadProfile, onResume does not repeat this load, so unsaved Information edits
        // survive leaving the screen and coming back.
        if (isAdmin && isOwnProfile) {
            loadInformationSettings();
        }
    }

    /**
     * onResume also runs right after onCreate, so the first appearance issues a second
     * loadProfile. Later resumes, such as returning from EditProfileActivity, pick up changes made
     * elsewhere.
     */
    @Override
    protected void onResume() {
        super.onResume();
        applyImmersiveStatusBar(true);
        loadProfile();
    }

    @Override
    protected void onPause() {
        // Restores the normal status bar before the next screen shows, so the transparent look
        // stays limited to this screen.
        applyImmersiveStatusBar(false);
        super.onPause();
    }

    // ── View binding ──────────────────────────────────────────────────────────

    private void bindViews() {
        // Looks up every view in fragment_profile once. The Information editors, the stat counters
        // and the badge views are null-checked where they are used, so that code keeps working if
        // findViewById returns null for them.
        userName = findViewById(R.id.userName);
        blockedBadge = findViewById(R.id.blockedBadge);
        memberVerifiedBadge = findViewById(R.id.memberVerifiedBadge);
        achievementCount = findViewById(R.id.achievementCount);
        eventsCount = findViewById(R.id.eventsCount);
        tvBio = findViewById(R.id.tvBio);
        noPostsText = findViewById(R.id.noPostsText);

        infoContainer = findViewById(R.id.infoContainer);
        aboutSection = findViewById(R.id.aboutSection);
        postsSection = findViewById(R.id.postsSection);
        achievementSection = findViewById(R.id.achievementSection);
        informationSection = findViewById(R.id.informationSection);

        editProfileButton = findViewById(R.id.editProfileButton);
        adminBlockButton = findViewById(R.id.adminBlockButton);
        adminMapButton = findViewById(R.id.adminMapButton);
        logoutButton = findViewById(R.id.logoutButton);
        btnSaveInformation = findViewById(R.id.btnSaveInformation);
        btnRichBold = findViewById(R.id.btnRichBold);
        btnRichItalic = findViewById(R.id.btnRichItalic);
        btnRichUnderline = findViewById(R.id.btnRichUnderline);
        btnRichHeadline = findViewById(R.id.btnRichHeadline);
        btnRichList = findViewById(R.id.btnRichList);
        inputWelcomeText = findViewById(R.id.inputWelcomeText);
        inputYoutubeLink = findViewById(R.id.inputYoutubeLink);
        inputAboutHtml = findViewById(R.id.inputAboutHtml);
        inputDonateHtml = findViewById(R.id.inputDonateHtml);
        imgYoutubeThumbnailPreview = findViewById(R.id.imgYoutubeThumbnailPreview);

        profilePhoto = findViewById(R.id.profilePhoto);
        coverPhoto = findViewById(R.id.coverPhoto);
        imgChanger = findViewById(R.id.imgChanger);
        imgCoverChanger = findViewById(R.id.imgCoverChanger);
        fabBack = findViewById(R.id.fab_back);
        profileTabLayout = findViewById(R.id.profileTabLayout);

        swipeRefreshProfile = findViewById(R.id.swipeRefreshProfile);
        profileScrollView = findViewById(R.id.profileScrollView);

        createPostContainer = findViewById(R.id.createPostContainer);
        composerInput = findViewById(R.id.composerInput);
        composerAvatar = findViewById(R.id.composerAvatar);
        composerAddImageBtn = findViewById(R.id.composerAddImageBtn);
        composerSendBtn = findViewById(R.id.composerSendBtn);
        composerImageContainer = findViewById(R.id.composerImageContainer);
        composerImagePreview = findViewById(R.id.composerImagePreview);
        composerRemoveImageBtn = findViewById(R.id.composerRemoveImageBtn);
        userPostsRecycler = findViewById(R.id.userPostsRecycler);

        tvStatTotalPoints = findViewById(R.id.tvStatTotalPoints);
        tvStatWorldsDone = findViewById(R.id.tvStatWorldsDone);
        tvStatBadgeCount = findViewById(R.id.tvStatBadgeCount);
        recyclerBadges = findViewById(R.id.recyclerBadges);
        achievementPlaceholder = findViewById(R.id.achievementPlaceholder);

        badgeChipScroll = findViewById(R.id.badgeChipScroll);
        badgeChipGroup = findViewById(R.id.badgeChipGroup);
    }

    // ── UI setup ──────────────────────────────────────────────────────────────

    private void setupEdgeToEdge() {
        // Draws behind the system bars and pads the root content only at the bottom. The top is
        // left unpadded so the header can extend under the status bar, while the content stays
        // above the navigation bar.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(android.R.id.content), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), systemBars.bottom);
            return insets;
        });
    }

    /**
     * Pads the scroll view by the larger of the keyboard height and the system bar height.
     * Example: with a 300-pixel keyboard over a 48-pixel navigation bar the padding is 300, and it
     * falls back to 48 when the keyboard closes. While the keyboard is open, a focused EditText is
     * scrolled into view.
     */
    private void setupKeyboardScrolling() {
        if (profileScrollView == null) {
            return;
        }

        ViewCompat.setOnApplyWindowInsetsListener(profileScrollView, (v, insets) -> {
            Insets ime = insets.getInsets(WindowInsetsCompat.Type.ime());
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            int bottomPadding = Math.max(ime.bottom, systemBars.bottom);
            v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), bottomPadding);

            if (ime.bottom > 0) {
                View focused = getCurrentFocus();
                if (focused instanceof EditText) {
                    scrollToFocusedView(focused);
                }
            }
            return insets;
        });
    }

    /**
     * Builds three tabs, plus Information as a fourth at position 3 for an admin on their own
     * profile. selectTab relies on these fixed positions.
     */
    private void setupTabs() {
        profileTabLayout.removeAllTabs();
        profileTabLayout.addTab(profileTabLayout.newTab().setText(R.string.profile_tab_posts));
        profileTabLayout.addTab(profileTabLayout.newTab().setText(R.string.profile_tab_achievement));
        profileTabLayout.addTab(profileTabLayout.newTab().setText(R.string.profile_tab_about));
        if (isAdmin && isOwnProfile) {
            profileTabLayout.addTab(profileTabLayout.newTab().setText(R.string.profile_tab_information));
        }

        // Called directly because the listener is attached only afterwards, so the first section
        // visibility does not wait for a tab event.
        selectTab(0);

        profileTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override public void onTabSelected(TabLayout.Tab tab) { selectTab(tab.getPosition()); }
            @Override public void onTabUnselected(TabLayout.Tab tab) { }
            // Reselecting runs selectTab again, which retries the achievement load if the last
            // attempt failed.
            @Override public void onTabReselected(TabLayout.Tab tab) { selectTab(tab.getPosition()); }
        });
    }

    /**
     * Shows at most one section for the given position. Example: position 1 shows achievements and
     * starts loadAchievements if achievementsLoaded is false. Position 3 shows Information only
     * when the admin-own-profile condition holds.
     */
    private void selectTab(int position) {
        postsSection.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        achievementSection.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
        if (position == 1 && !achievementsLoaded) {
            loadAchievements();
        }
        aboutSection.setVisibility(position == 2 ? View.VISIBLE : View.GONE);
        if (informationSection != null) {
            boolean showInformation = isAdmin && isOwnProfile && position == 3;
            informationSection.setVisibility(showInformation ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Hides the Information section. Only for an admin on their own profile, it then wires focus
     * tracking, the YouTube preview, the formatting buttons and Save; for everyone else nothing is
     * attached.
     */
    private void setupInformationEditor() {
        if (informationSection == null) {
            return;
        }

        informationSection.setVisibility(View.GONE);
        if (!isAdmin || !isOwnProfile) {
            return;
        }

        activeRichEditor = inputAboutHtml;

        if (inputAboutHtml != null) {
            // Focus on an HTML editor makes it the formatting target and scrolls it clear of the
            // keyboard.
            inputAboutHtml.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                    activeRichEditor = inputAboutHtml;
                    ensureEditorVisible(inputAboutHtml);
                }
            });
        }
        if (inputDonateHtml != null) {
            inputDonateHtml.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                    activeRichEditor = inputDonateHtml;
                    ensureEditorVisible(inputDonateHtml);
                }
            });
        }
        if (inputYoutubeLink != null) {
            inputYoutubeLink.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                    ensureEditorVisible(inputYoutubeLink);
                }
            });
            // Refreshes the thumbnail on every keystroke; text from which no id can be extracted
            // hides the preview.
            inputYoutubeLink.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    updateYoutubeThumbnailPreview(s != null ? s.toString() : "");
                }

                @Override
                public void afterTextChanged(Editable s) { }
            });
        }

        if (btnRichBold != null) {
            btnRichBold.setOnClickListener(v -> applyStyleToActiveEditor(new StyleSpan(android.graphics.Typeface.BOLD)));
        }
        if (btnRichItalic != null) {
            btnRichItalic.setOnClickListener(v -> applyStyleToActiveEditor(new StyleSpan(android.graphics.Typeface.ITALIC)));
        }
        if (btnRichUnderline != null) {
            btnRichUnderline.setOnClickListener(v -> applyStyleToActiveEditor(new UnderlineSpan()));
        }
        if (btnRichHeadline != null) {
            btnRichHeadline.setOnClickListener(v -> applyHeadlineToActiveEditor());
        }
        if (btnRichList != null) {
            btnRichList.setOnClickListener(v -> applyListToActiveEditor());
        }

        if (btnSaveInformation != null) {
            btnSaveInformation.setOnClickListener(v -> saveInformationSettings());
        }
    }

    private void ensureEditorVisible(View editor) {
        if (editor != null && profileScrollView != null) {
            scrollToFocusedView(editor);
        }
    }

    /**
     * Asks the scroll view, 300 ms later, to bring the view's own bounds on screen. Because it
     * runs after a delay, the layout pass triggered by the insets listener's new bottom padding
     * has time to happen first. The view is captured by the lambda, so the request still targets
     * it even if focus has moved on.
     */
    private void scrollToFocusedView(View view) {
        if (view == null || profileScrollView == null) {
            return;
        }
        profileScrollView.postDelayed(() -> {
            Rect rect = new Rect();
            view.getDrawingRect(rect);
            profileScrollView.requestChildRectangleOnScreen(view, rect, false);
        }, 300);
    }

    /**
     * Adds the given span over the active editor's selection, falling back to the About editor.
     * Selection offsets of -1 are clamped to 0 and a backwards selection is swapped; an empty
     * selection does nothing. Each call adds a span and none is removed, so tapping Bold again
     * over the same text does not unbold it.
     */
    private void applyStyleToActiveEditor(Object span) {
        EditText editor = activeRichEditor != null ? activeRichEditor : inputAboutHtml;
        if (editor == null || editor.getText() == null) {
            return;
        }
        int start = Math.max(0, editor.getSelectionStart());
        int end = Math.max(0, editor.getSelectionEnd());
        if (start == end) {
            return;
        }
        if (start > end) {
            int temp = start; start = end; end = temp;
        }
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed just before or after the range unstyled. A
        // span object can sit in only one place in a Spannable, so the click handlers create a new
        // span for each tap.
        editor.getText().setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * A headline is bold plus 1.25 times the surrounding text size, applied as two separate spans
     * over the same range. The selection rules are the same as in applyStyleToActiveEditor.
     */
    private void applyHeadlineToActiveEditor() {
        EditText editor = activeRichEditor != null ? activeRichEditor : inputAboutHtml;
        if (editor == null || editor.getText() == null) {
            return;
        }
        int start = Math.max(0, editor.getSelectionStart());
        int end = Math.max(0, editor.getSelectionEnd());
        if (start == end) {
            return;
        }
        if (start > end) {
            int temp = start;
            start = end;
            end = temp;
        }
        Spannable text = editor.getText();
        text.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new RelativeSizeSpan(1.25f), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Adds "- " list markers. With no selection it inserts the marker at the caret. Otherwise the
     * range is widened to whole lines, and each line in it gets the marker unless it already
     * starts with '-'.
     */
    private void applyListToActiveEditor() {
        EditText editor = activeRichEditor != null ? activeRichEditor : inputAboutHtml;
        if (editor == null || editor.getText() == null) {
            return;
        }
        Editable text = editor.getText();
        int start = Math.max(0, editor.getSelectionStart());
        int end = Math.max(0, editor.getSelectionEnd());
        if (start > end) {
            int temp = start;
            start = end;
            end = temp;
        }
        if (start == end) {
            text.insert(start, "- ");
            return;
        }
        // Widens start back to the beginning of its line and end forward to the end of its line.
        while (start > 0 && text.charAt(start - 1) != '\n') {
            start--;
        }
        while (end < text.length() && text.charAt(end) != '\n') {
            end++;
        }
        // Example: in "ab\ncd" with a selection from 1 to 4, the range widens to 0..5. Line "ab"
        // gets "- " (end becomes 7, pos 2), pos skips to the newline at 4 and then to 5, and there
        // "cd" gets its marker. The loop ends at the text's end with "- ab\n- cd".
        int pos = start;
        while (pos <= end) {
            // Prefix each line start in the selection that has no "-" yet
            if ((pos == text.length()) || pos == 0 || text.charAt(pos - 1) == '\n') {
                if (pos == text.length() || text.charAt(pos) != '-') {
                    text.insert(pos, "- ");
                    // Both end and pos move by the two inserted characters so they keep pointing
                    // at the same text.
                    end += 2;
                    pos += 2;
                }
            }
            while (pos < text.length() && text.charAt(pos) != '\n') {
                pos++;
            }
            // Stops at the end of the text. Otherwise pos steps over the newline to the start of
            // the next line.
            if (pos >= text.length()) {
                break;
            }
            pos++;
        }
    }

    /**
     * Fills the Information editors from the server. On success Save stays enabled; after any
     * failure nothing here enables it again, so only a new onCreate retries the load.
     */
    private void loadInformationSettings() {
        api.getInformation().enqueue(new Callback<InformationResponse>() {
            @Override
            public void onResponse(Call<InformationResponse> call, Response<InformationResponse> response) {
                if (isFinishing() || isDestroyed()) return;
                InformationResponse body = response.body();
                if (response.isSuccessful() && body != null && body.success && body.information != null) {
                    bindInformationSettings(body.information);
                } else {
                    // Saving the fields left empty would erase the stored information.
                    if (btnSaveInformation != null) btnSaveInformation.setEnabled(false);
                    Toast.makeText(ProfileActivity.this, R.string.information_save_failed, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<InformationResponse> call, Throwable t) {
                if (isFinishing() || isDestroyed()) return;
                if (btnSaveInformation != null) btnSaveInformation.setEnabled(false);
                Toast.makeText(ProfileActivity.this, R.string.information_save_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Copies each stored value into its editor, turning null into empty text. The two HTML fields
     * go through parseHtmlToSpanned, so their formatting appears as spans that the rich-text
     * buttons can build on.
     */
    private void bindInformationSettings(Information info) {
        if (info == null) {
            return;
        }
        if (inputWelcomeText != null) {
            inputWelcomeText.setText(info.text_welcome != null ? info.text_welcome : "");
        }
        if (inputYoutubeLink != null) {
            inputYoutubeLink.setText(info.youtube_link != null ? info.youtube_link : "");
            updateYoutubeThumbnailPreview(info.youtube_link);
        }
        if (inputAboutHtml != null) {
            inputAboutHtml.setText(parseHtmlToSpanned(info.about));
        }
        if (inputDonateHtml != null) {
            inputDonateHtml.setText(parseHtmlToSpanned(info.donate));
        }
    }

    /**
     * Null becomes an empty string. FROM_HTML_MODE_LEGACY separates block elements such as
     * paragraphs with blank lines.
     */
    private Spanned parseHtmlToSpanned(String html) {
        return Html.fromHtml(html != null ? html : "", Html.FROM_HTML_MODE_LEGACY);
    }

    /**
     * Reverse of parseHtmlToSpanned, used before saving. TO_HTML_PARAGRAPH_LINES_CONSECUTIVE wraps
     * consecutive lines together in paragraph elements, and trim drops whitespace around the
     * generated markup. A null Editable gives an empty string.
     */
    private String toHtml(Spanned text) {
        if (text == null) {
            return "";
        }
        return Html.toHtml(text, Html.TO_HTML_PARAGRAPH_LINES_CONSECUTIVE).trim();
    }

    private void updateYoutubeThumbnailPreview(String youtubeLink) {
        if (imgYoutubeThumbnailPreview == null) {
            return;
        }
        String videoId = extractYouTubeVideoId(youtubeLink);
        if (videoId.isEmpty()) {
            imgYoutubeThumbnailPreview.setVisibility(View.GONE);
            return;
        }
        String thumbnailUrl = "https://img.youtube.com/vi/" + videoId + "/hqdefault.jpg";
        imgYoutubeThumbnailPreview.setVisibility(View.VISIBLE);
        Glide.with(this)
                .load(thumbnailUrl)
                .placeholder(R.drawable.youtube_default)
                .error(R.drawable.youtube_default)
                .into(imgYoutubeThumbnailPreview);
    }

    /**
     * Accepts either a bare id or a link. Text containing none of "http", "youtube.com" or
     * "youtu.be" is treated as an id. For youtu.be the last path segment is used; for youtube.com
     * and youtube-nocookie.com the v query parameter comes first, then the segment after embed,
     * shorts or live. Anything else falls back to normalizing the whole input.
     */
    private String extractYouTubeVideoId(String rawInput) {
        if (rawInput == null) {
            return "";
        }
        String input = rawInput.trim();
        if (input.isEmpty()) {
            return "";
        }
        if (!input.contains("http")
                && !input.contains("youtube.com")
                && !input.contains("youtu.be")) {
            return normalizeVideoId(input);
        }

        Uri uri = Uri.parse(input);
        String host = uri.getHost();
        if (host == null) {
            return normalizeVideoId(input);
        }

        String lowerHost = host.toLowerCase();
        if (lowerHost.contains("youtu.be")) {
            return normalizeVideoId(uri.getLastPathSegment());
        }
        if (lowerHost.contains("youtube.com") || lowerHost.contains("youtube-nocookie.com")) {
            String queryId = uri.getQueryParameter("v");
            if (queryId != null && !queryId.isEmpty()) {
                return normalizeVideoId(queryId);
            }
            String path = uri.getPath();
            if (path != null) {
                // Example: the path "/embed/abcdefghijk" splits into "", "embed" and the id, and
                // the segment after "embed" is returned.
                String[] parts = path.split("/");
                for (int i = 0; i < parts.length; i++) {
                    if ("embed".equals(parts[i]) || "shorts".equals(parts[i]) || "live".equals(parts[i])) {
                        if (i + 1 < parts.length) {
                            return normalizeVideoId(parts[i + 1]);
                        }
                    }
                }
            }
        }
        return normalizeVideoId(input);
    }

    /**
     * Cuts the value at the first '&' and then at the first '?'. If more than 11 characters remain
     * and the first 11 are letters, digits, '_' or '-', only those 11 are kept. Example:
     * "abcdefghijk&list=x" becomes "abcdefghijk", and "abcdefghijkXYZ" is cut to "abcdefghijk";
     * shorter or non-matching values come back unchanged.
     */
    private String normalizeVideoId(String raw) {
        if (raw == null) {
            return "";
        }
        String value = raw.trim();
        if (value.isEmpty()) {
            return "";
        }
        int ampIndex = value.indexOf('&');
        if (ampIndex >= 0) {
            value = value.substring(0, ampIndex);
        }
        int qIndex = value.indexOf('?');
        if (qIndex >= 0) {
            value = value.substring(0, qIndex);
        }
        if (value.length() > 11 && value.matches("^[A-Za-z0-9_-]{11}.*")) {
            return value.substring(0, 11);
        }
        return value;
    }

    /**
     * Sends all four fields in one request: the welcome text and link as trimmed plain text, and
     * About and Donate as HTML built from their spans. The admin check repeats the one in
     * setupInformationEditor, which is where the button gets its listener.
     */
    private void saveInformationSettings() {
        if (!isAdmin || !isOwnProfile) {
            return;
        }
        String welcomeText = inputWelcomeText != null && inputWelcomeText.getText() != null
                ? inputWelcomeText.getText().toString().trim()
                : "";
        String youtubeLink = inputYoutubeLink != null && inputYoutubeLink.getText() != null
                ? inputYoutubeLink.getText().toString().trim()
                : "";
        Editable aboutEditable = inputAboutHtml != null ? inputAboutHtml.getText() : null;
        Editable donateEditable = inputDonateHtml != null ? inputDonateHtml.getText() : null;
        String aboutText = toHtml(aboutEditable);
        String donateText = toHtml(donateEditable);

        api.updateInformation(welcomeText, youtubeLink, aboutText, donateText).enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                if (isFinishing() || isDestroyed()) return;
                GenericResponse body = response.body();
                if (response.isSuccessful() && body != null && body.success) {
                    Toast.makeText(ProfileActivity.this, R.string.information_saved, Toast.LENGTH_SHORT).show();
                } else {
                    // A server message is shown in preference to the generic failure text.
                    String msg = body != null && body.message != null
                            ? body.message : getString(R.string.information_save_failed);
                    Toast.makeText(ProfileActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
                if (isFinishing() || isDestroyed()) return;
                Toast.makeText(ProfileActivity.this, R.string.information_save_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // ── Photo zoom & options ──────────────────────────────────────────────────

    private void showZoomableImage(String imageUrl, boolean isProfilePhoto) {
        // Opens PhotoViewActivity with the URL. A null or empty URL, which includes a profile
        // photo hidden by its owner's setting, shows a toast instead.
        if (imageUrl == null || imageUrl.isEmpty()) {
            Toast.makeText(this, R.string.no_image_available, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, PhotoViewActivity.class);
        intent.putExtra("extra_image_url", imageUrl);
        startActivity(intent);
    }

    /**
     * Offers Change and Delete when currentUser has a stored photo of that kind, and only Choose
     * otherwise. It reads the raw field, not the privacy-filtered URL. Index 0 sends the pick to
     * the matching launcher; index 1 exists only in the two-item list and deletes.
     */
    private void showPhotoOptionsDialog(boolean isProfilePhoto) {
        String currentUrl = isProfilePhoto
                ? (currentUser != null ? currentUser.profile_photo : null)
                : (currentUser != null ? currentUser.cover_photo : null);
        boolean hasPhoto = currentUrl != null && !currentUrl.isEmpty();

        String[] options;
        if (hasPhoto) {
            options = new String[]{getString(R.string.change_photo), getString(R.string.delete_photo)};
        } else {
            options = new String[]{getString(R.string.choose_photo)};
        }

        new AlertDialog.Builder(this)
                .setTitle(isProfilePhoto ? R.string.profile_photo : R.string.cover_photo)
                .setItems(options, (dialog, which) -> {
                    if (which == 0) {
                        openImagePicker(isProfilePhoto ? profilePickerLauncher : coverPickerLauncher);
                    } else if (which == 1) {
                        deletePhoto(isProfilePhoto);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Checks connectivity first. One callback handles both endpoints: on success it shows the
     * default image at once, and loadProfile then refreshes currentUser so the next options dialog
     * no longer offers Delete.
     */
    private void deletePhoto(boolean isProfilePhoto) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showError(getString(R.string.no_internet_title));
            return;
        }
        Call<GenericResponse> call = isProfilePhoto ? api.deleteProfilePhoto() : api.deleteCoverPhoto();
        call.enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                if (isFinishing() || isDestroyed()) return;
                if (response.isSuccessful() && response.body() != null && response.body().success) {
                    String msg = response.body().message != null ? response.body().message : getString(R.string.photo_deleted);
                    Toast.makeText(ProfileActivity.this, msg, Toast.LENGTH_SHORT).show();
                    if (isProfilePhoto) {
                        profilePhoto.setImageResource(R.mipmap.ic_launcher);
                    } else {
                        coverPhoto.setImageResource(R.drawable.img_cover_default);
                    }
                    loadProfile();
                } else {
                    String msg = (response.body() != null && response.body().message != null)
                            ? response.body().message : getString(R.string.delete_failed);
                    Toast.makeText(ProfileActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
                if (isFinishing() || isDestroyed()) return;
                Toast.makeText(ProfileActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    // ── Image picker setup ────────────────────────────────────────────────────

    private void setupImagePickers() {
        // Registers the three result launchers. A cancelled pick, or one without a URI, is
        // ignored. Profile and cover picks upload at once, while a post pick only stores the URI
        // and shows a preview until Send is tapped.
        profilePickerLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                        Uri uri = result.getData().getData();
                        if (uri != null) uploadPhoto(uri, true);
                    }
                });

        coverPickerLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                        Uri uri = result.getData().getData();
                        if (uri != null) uploadPhoto(uri, false);
                    }
                });

        postImagePickerLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                        selectedPostImageUri = result.getData().getData();
                        if (selectedPostImageUri != null) {
                            composerImagePreview.setImageURI(selectedPostImageUri);
                            composerImageContainer.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    // ── Composer ──────────────────────────────────────────────────────────────

    private void loadComposerProfile() {
        // Shows a "You" placeholder avatar at once, then swaps in the name and photo from
        // getProfile. If both names are empty the placeholder text stays, and a failed request
        // leaves the placeholder as it was.
        AvatarUtil.loadAvatar(composerAvatar, null, "You", 40);
        api.getProfile(null).enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                if (isFinishing() || isDestroyed()) return;
                if (response.isSuccessful() && response.body() != null) {
                    User u = response.body();
                    String name = ((u.firstname != null ? u.firstname : "") + " "
                            + (u.lastname != null ? u.lastname : "")).trim();
                    if (name.isEmpty()) name = "You";
                    AvatarUtil.loadAvatar(composerAvatar, u.profile_photo, name, 40);
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) { }
        });
    }

    private void openPostImagePicker() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        postImagePickerLauncher.launch(intent);
    }

    private void clearComposerImage() {
        selectedPostImageUri = null;
        composerImagePreview.setImageDrawable(null);
        composerImageContainer.setVisibility(View.GONE);
    }

    /**
     * Sends a multipart post with a text part, included even when empty, and an optional "image"
     * part holding a compressed JPEG copy. Either text or an image is required, and a failed
     * compression stops before any request. On success the new post goes to the top and the
     * composer is reset, and the post counter shows the adapter's item count including the new
     * post.
     */
    private void createProfilePost(String content, Uri imageUri) {
        if (!isOwnProfile) return;

        if (content.isEmpty() && imageUri == null) {
            Toast.makeText(this, R.string.post_must_have_content, Toast.LENGTH_SHORT).show();
            return;
        }

        RequestBody contentPart = RequestBody.create(content, MediaType.parse("text/plain"));
        MultipartBody.Part imagePart = null;
        File file = null;

        if (imageUri != null) {
            try {
                file = compressImage(imageUri);
                if (file == null) {
                    Toast.makeText(this, R.string.failed_to_process_image, Toast.LENGTH_SHORT).show();
                    return;
                }
                RequestBody imageBody = RequestBody.create(file, MediaType.parse("image/jpeg"));
                imagePart = MultipartBody.Part.createFormData("image", file.getName(), imageBody);
            } catch (Exception e) {
                Toast.makeText(this, R.string.failed_to_process_image, Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // The compressed copy in the cache is deleted once the server replies or the call fails.
        final File imageFile = file;
        api.createPost(contentPart, imagePart).enqueue(new Callback<CreatePostResponse>() {
            @Override
            public void onResponse(Call<CreatePostResponse> call, Response<CreatePostResponse> response) {
                // The file is removed before the finishing check, so it is cleaned up even when
                // the screen has already closed.
                if (imageFile != null) imageFile.delete();
                if (isFinishing() || isDestroyed()) return;
                CreatePostResponse body = response.body();
                if (response.isSuccessful() && body != null && body.success && body.post != null) {
                    postAdapter.addPostToTop(body.post);
                    userPostsRecycler.scrollToPosition(0);
                    composerInput.setText("");
                    clearComposerImage();
                    eventsCount.setText(String.valueOf(postAdapter.getItemCount()));
                    noPostsText.setVisibility(View.GONE);
                    Toast.makeText(ProfileActivity.this, R.string.post_created, Toast.LENGTH_SHORT).show();
                } else {
                    String msg = body != null && body.message != null ? body.message : getString(R.string.failed_to_create_post);
                    Toast.makeText(ProfileActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<CreatePostResponse> call, Throwable t) {
                if (imageFile != null) imageFile.delete();
                if (isFinishing() || isDestroyed()) return;
                Toast.makeText(ProfileActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    // ── Photo upload ──────────────────────────────────────────────────────────

    private void openImagePicker(ActivityResultLauncher<Intent> launcher) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        launcher.launch(intent);
    }

    /**
     * Uploads a compressed copy under the form field "photo" to the profile or cover endpoint,
     * after a connectivity check. Both callbacks delete the temporary file first. A success
     * reloads the profile so the header and currentUser reflect the new photo.
     */
    private void uploadPhoto(Uri imageUri, boolean isProfilePhoto) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showError(getString(R.string.no_internet_title));
            return;
        }

        File compressedFile = compressImage(imageUri);
        if (compressedFile == null) {
            Toast.makeText(this, R.string.failed_to_process_image, Toast.LENGTH_SHORT).show();
            return;
        }

        RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpeg"), compressedFile);
        MultipartBody.Part body = MultipartBody.Part.createFormData("photo", compressedFile.getName(), requestFile);

        Call<UploadPhotoResponse> call = isProfilePhoto
                ? api.uploadProfilePhoto(body)
                : api.uploadCoverPhoto(body);

        call.enqueue(new Callback<UploadPhotoResponse>() {
            @Override
            public void onResponse(Call<UploadPhotoResponse> call, Response<UploadPhotoResponse> response) {
                compressedFile.delete();
                if (isFinishing() || isDestroyed()) return;
                if (response.isSuccessful() && response.body() != null && response.body().success) {
                    String msg = response.body().message != null ? response.body().message : getString(R.string.photo_updated);
                    Toast.makeText(ProfileActivity.this, msg, Toast.LENGTH_SHORT).show();
                    loadProfile();
                } else {
                    String msg = (response.body() != null && response.body().message != null)
                            ? response.body().message : getString(R.string.upload_failed);
                    Toast.makeText(ProfileActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<UploadPhotoResponse> call, Throwable t) {
                compressedFile.delete();
                if (isFinishing() || isDestroyed()) return;
                Toast.makeText(ProfileActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Decodes the image twice: first only its bounds, then the pixels with a power-of-two sample
     * size. The stream is reopened for the second pass because the first read consumes it. The
     * result is recompressed as JPEG into a new cache file named after the current time. An IO
     * error, or a stream or bitmap that cannot be obtained, returns null.
     */
    private File compressImage(Uri imageUri) {
        try {
            InputStream imageStream = getContentResolver().openInputStream(imageUri);
            if (imageStream == null) return null;

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(imageStream, null, options);
            imageStream.close();

            int scale = 1;
            // Integer division: an image exactly 1024 wide needs no scaling, while one 1025 wide
            // gets scale 2. Example: a 3000 by 2000 image fails at scale 1 and at scale 2 (3000/2
            // = 1500) and stops at 4, decoding to about 750 by 500.
            while ((options.outWidth / scale) > MAX_IMAGE_DIMENSION
                    || (options.outHeight / scale) > MAX_IMAGE_DIMENSION) {
                scale *= 2;
            }

            options.inJustDecodeBounds = false;
            options.inSampleSize = scale;
            imageStream = getContentResolver().openInputStream(imageUri);
            if (imageStream == null) return null;
            Bitmap bitmap = BitmapFactory.decodeStream(imageStream, null, options);
            imageStream.close();
            if (bitmap == null) return null;

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, COMPRESSION_QUALITY, baos);
            // The bitmap's pixels are released once the JPEG bytes are in memory; only the byte
            // array is needed to write the file.
            bitmap.recycle();

            File tempFile = new File(getCacheDir(), "upload_" + System.currentTimeMillis() + ".jpg");
            FileOutputStream fos = new FileOutputStream(tempFile);
            fos.write(baos.toByteArray());
            fos.flush();
            fos.close();
            baos.close();
            return tempFile;
        } catch (IOException e) {
            return null;
        }
    }

    // ── Status bar ────────────────────────────────────────────────────────────

    private void applyImmersiveStatusBar(boolean enable) {
        // With enable true the window draws under a transparent status bar with light icons. With
        // false it restores the captured colour, fitting to the system windows and dark icons. In
        // both cases the status bar stays shown.
        Window window = getWindow();
        // Captured once, before the first change. onResume runs before any onPause, so this is the
        // colour the window had before it was made transparent.
        if (!hasDefaultStatusBarColor) {
            defaultStatusBarColor = window.getStatusBarColor();
            hasDefaultStatusBarColor = true;
        }
        WindowCompat.setDecorFitsSystemWindows(window, !enable);
        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(window, window.getDecorView());
        if (controller == null) return;

        if (enable) {
            window.setStatusBarColor(Color.TRANSPARENT);
            controller.setAppearanceLightStatusBars(false);
        } else {
            window.setStatusBarColor(defaultStatusBarColor);
            controller.setAppearanceLightStatusBars(true);
        }
        controller.show(WindowInsetsCompat.Type.statusBars());
    }

    // ── Data loading ──────────────────────────────────────────────────────────

    private void loadProfile() {
        // Asks the repository for the target user; the fromCache value is not used here. An error
        // is shown as a toast even when a user also comes back. With a user, achievementsLoaded is
        // cleared before displayProfile so its counters reset, and then posts and achievements are
        // reloaded.
        profileRepository.getProfile(targetUserId, (user, fromCache, error) -> {
            if (isFinishing() || isDestroyed()) return;
            // The spinner stops for every result, errors included.
            swipeRefreshProfile.setRefreshing(false);
            if (error != null) {
                showError(error);
            } else {
                hideError();
            }
            if (user != null) {
                currentUser = user;
                achievementsLoaded = false;
                displayProfile(user);
                loadUserPosts();
                loadAchievements();
            }
        });
    }

    /**
     * Null or empty messages are dropped, so callers can pass repository errors through without
     * checking them.
     */
    private void showError(String msg) {
        if (msg == null || msg.isEmpty()) return;
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    private void displayProfile(User user) {
        // Missing names become empty strings. With both missing the header is blank and the avatar
        // falls back to "User".
        String fullName = (user.firstname != null ? user.firstname : "") + " "
                + (user.lastname != null ? user.lastname : "");
        userName.setText(fullName.trim());

        blockedBadge.setVisibility(user.is_blocked ? View.VISIBLE : View.GONE);
        if (memberVerifiedBadge != null) {
            // The verified badge appears only when member_status is "member", in any letter case.
            memberVerifiedBadge.setVisibility("member".equalsIgnoreCase(user.member_status)
                    ? View.VISIBLE : View.GONE);
        }

        // Admin block button
        if (isAdmin && !isOwnProfile) {
            adminBlockButton.setVisibility(View.VISIBLE);
            adminBlockButton.setText(user.is_blocked ? R.string.unblock_user : R.string.block_user);
        } else {
            adminBlockButton.setVisibility(View.GONE);
        }
        adminMapButton.setVisibility(isAdmin ? View.VISIBLE : View.GONE);

        // Stats — cleared now, populated by loadAchievements()
        if (!achievementsLoaded) {
            // Counters are zeroed only while no achievement result is current. Because loadProfile
            // clears the flag first, a reload shows 0 until loadAchievements answers.
            achievementCount.setText("0");
            if (tvStatTotalPoints != null) tvStatTotalPoints.setText("0");
            if (tvStatWorldsDone != null) tvStatWorldsDone.setText("0");
            if (tvStatBadgeCount != null) tvStatBadgeCount.setText("0");
        }
        eventsCount.setText("0"); // Updated by loadUserPosts

        // Bio
        tvBio.setText(user.bio != null && !user.bio.isEmpty() ? user.bio : "");

        // Info rows
        populateInfoRows(user);

        // Avatars
        String displayName = fullName.trim().isEmpty() ? "User" : fullName.trim();
        // The owner sees their own photo; other viewers see it only when show_profile_photo is
        // set. A relative path gets the server URL prefix for the zoom viewer. Example:
        // "/uploads/a.jpg" becomes the server URL followed by that path, while a value starting
        // with "http" is kept as it is.
        boolean canShowProfilePhoto = isOwnProfile || user.show_profile_photo;
        currentProfilePhotoUrl = null;
        if (canShowProfilePhoto && user.profile_photo != null && !user.profile_photo.isEmpty()) {
            currentProfilePhotoUrl = user.profile_photo.startsWith("http")
                    ? user.profile_photo : ApiClient.getServerUrl() + user.profile_photo;
        }
        AvatarUtil.loadAvatar(profilePhoto, canShowProfilePhoto ? user.profile_photo : null,
                displayName, 100);

        // Cover
        if (user.cover_photo != null && !user.cover_photo.isEmpty()) {
            currentCoverPhotoUrl = user.cover_photo.startsWith("http")
                    ? user.cover_photo : ApiClient.getServerUrl() + user.cover_photo;
            Glide.with(this).load(currentCoverPhotoUrl)
                    .centerCrop()
                    .placeholder(R.drawable.img_cover_default)
                    .error(R.drawable.img_cover_default)
                    .into(coverPhoto);
        } else {
            currentCoverPhotoUrl = null;
            coverPhoto.setImageResource(R.drawable.img_cover_default);
        }
    }

    /**
     * Rebuilds the info list from scratch on each load. Each field passes through canShowField,
     * and addInfoRow skips null or empty values, so a hidden or missing field leaves no row. If no
     * row was added, a single placeholder row is shown.
     */
    private void populateInfoRows(User user) {
        infoContainer.removeAllViews();

        addInfoRow(R.drawable.ic_phone_24, canShowField(user.show_phone) ? user.phone : null);
        addInfoRow(R.drawable.ic_message_round_24, canShowField(user.show_email) ? user.email : null);
        addInfoRow(R.drawable.ic_gender_24, canShowField(user.show_gender) ? user.gender : null);
        addInfoRow(R.drawable.ic_location_24, canShowField(user.show_city) ? user.city : null);
        addInfoRow(R.drawable.ic_globe_24, canShowField(user.show_country) ? user.country : null);
        addInfoRow(R.drawable.ic_cross_24, canShowField(user.show_spiritual_journey) ? user.spiritual_journey : null);
        addInfoRow(R.drawable.ic_cake_24, canShowField(user.show_birth_date) ? user.birth_date : null);
        addInfoRow(R.drawable.ic_location_24, canShowField(user.show_birth_place) ? user.birth_place : null);
        addInfoRow(R.drawable.ic_cross_24, canShowField(user.show_conversion_date) ? user.conversion_date : null);
        addInfoRow(R.drawable.ic_church_24, canShowField(user.show_church) ? user.church : null);

        // baptism is a nullable Boolean, so it is null-checked before unboxing. When true it adds
        // a "Baptized" row, with " - " and the date appended if a date is present.
        if (canShowField(user.show_baptism) && user.baptism != null && user.baptism) {
            String baptismText = "Baptized";
            if (user.baptism_date != null && !user.baptism_date.isEmpty()) {
                baptismText += " - " + user.baptism_date;
            }
            addInfoRow(R.drawable.ic_water_drop_24, baptismText);
        }

        if (infoContainer.getChildCount() == 0) {
            addInfoRow(R.drawable.ic_gender_24, getString(R.string.about_me_placeholder));
        }
    }

    /**
     * The owner sees every field; other viewers see only fields whose flag is set.
     */
    private boolean canShowField(boolean showFlag) {
        return isOwnProfile || showFlag;
    }

    private void addInfoRow(int iconRes, String text) {
        // Inflates the row without attaching it, fills in the icon and text, then adds it. Null or
        // empty text adds nothing.
        if (text == null || text.isEmpty()) return;
        View row = LayoutInflater.from(this).inflate(R.layout.item_profile_info, infoContainer, false);
        ImageView icon = row.findViewById(R.id.infoIcon);
        TextView label = row.findViewById(R.id.infoText);
        icon.setImageResource(iconRes);
        label.setText(text);
        infoContainer.addView(row);
    }

    private void loadUserPosts() {
        // Requests the first page of up to 50 posts for the target user. hasMore and fromCache are
        // ignored, so nothing beyond that page is loaded here. The counter shows the size of the
        // returned list, and a null or empty result clears the adapter and shows the no-posts
        // text.
        postRepository.getUserPosts(targetUserId, 1, 50, (posts, fromCache, hasMore, error) -> {
            if (isFinishing() || isDestroyed()) return;
            if (posts != null && !posts.isEmpty()) {
                postAdapter.submit(posts);
                eventsCount.setText(String.valueOf(posts.size()));
                noPostsText.setVisibility(View.GONE);
            } else {
                postAdapter.submit(new ArrayList<>());
                eventsCount.setText("0");
                noPostsText.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Updates the same Post object with the server's liked flag and count, then refreshes the
     * post's row where it is now. Failures are ignored and the row stays as it was.
     */
    private void handleLike(Post post, int position) {
        api.toggleLike(post.id).enqueue(new Callback<LikeResponse>() {
            @Override
            public void onResponse(Call<LikeResponse> call, Response<LikeResponse> response) {
                if (isFinishing() || isDestroyed()) return;
                LikeResponse body = response.body();
                if (response.isSuccessful() && body != null && body.success) {
                    post.user_liked = body.liked;
                    post.like_count = body.like_count;
                    postAdapter.updatePost(postAdapter.indexOf(post.id), post);
                }
            }

            @Override
            public void onFailure(Call<LikeResponse> call, Throwable t) { }
        });
    }

    /**
     * The menu offers only Delete (item id 1), behind a confirmation dialog. On success the post's
     * row is removed where it is now. An unsuccessful response shows nothing.
     */
    private void handlePostMenu(Post post, int position, View anchor) {
        PopupMenu popup = new PopupMenu(this, anchor);
        popup.getMenu().add(0, 1, 0, getString(R.string.delete_action));
        popup.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == 1) {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.delete_post)
                        .setMessage(R.string.delete_post_confirm)
                        .setPositiveButton(R.string.delete_action, (d, w) -> {
                            api.deletePost(post.id).enqueue(new Callback<GenericResponse>() {
                                @Override
                                public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                                    if (isFinishing() || isDestroyed()) return;
                                    if (response.isSuccessful() && response.body() != null && response.body().success) {
                                        postAdapter.removePost(postAdapter.indexOf(post.id));
                                        Toast.makeText(ProfileActivity.this, R.string.post_deleted, Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onFailure(Call<GenericResponse> call, Throwable t) {
                                    if (isFinishing() || isDestroyed()) return;
                                    Toast.makeText(ProfileActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            });
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .show();
                return true;
            }
            return false;
        });
        popup.show();
    }

    private void navigateToProfile(int userId) {
        // Ids of zero or below are ignored. Each tap opens a new ProfileActivity on top of this
        // one, so Back returns here.
        if (userId <= 0) return;
        Intent intent = new Intent(this, ProfileActivity.class);
        intent.putExtra(EXTRA_PROFILE_USER_ID, userId);
        startActivity(intent);
    }

    // ── Admin actions ─────────────────────────────────────────────────────────

    private void showAdminBlockUserDialog() {
        // Works only for an admin on another user's loaded profile. The title and message follow
        // the current is_blocked value, and OK sends the same request in both cases.
        if (currentUser == null || !isAdmin || isOwnProfile) return;
        boolean currentlyBlocked = currentUser.is_blocked;
        int titleRes = currentlyBlocked ? R.string.unblock_user : R.string.block_user;
        new AlertDialog.Builder(this)
                .setTitle(titleRes)
                .setMessage(currentlyBlocked ? getString(R.string.unblock_user) : getString(R.string.block_user))
                .setPositiveButton(android.R.string.ok, (dialog, which) -> toggleBlockUser())
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * One endpoint serves both block and unblock. On success the server's message is shown, and
     * loadProfile refreshes is_blocked, which updates the badge and the button label.
     */
    private void toggleBlockUser() {
        if (currentUser == null) return;
        api.blockMember(currentUser.id).enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                if (isFinishing() || isDestroyed()) return;
                GenericResponse body = response.body();
                if (response.isSuccessful() && body != null && body.success) {
                    Toast.makeText(ProfileActivity.this, body.message, Toast.LENGTH_SHORT).show();
                    loadProfile();
                } else {
                    String msg = body != null && body.message != null ? body.message : getString(R.string.failed_to_delete);
                    Toast.makeText(ProfileActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
                if (isFinishing() || isDestroyed()) return;
                Toast.makeText(ProfileActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    // ── Achievements ──────────────────────────────────────────────────────────

    private void loadAchievements() {
        // Fetches stats and badges for targetUserId. The stats fill the four counters, and the
        // header achievement count shows badges_earned. A non-empty badge list is shown both as
        // rows and as chips; an empty one shows the placeholder and hides both. Any failure clears
        // achievementsLoaded, so selectTab retries on the next visit to the tab.
        api.getGameAchievements("achievements", targetUserId).enqueue(new Callback<GameAchievementsResponse>() {
            @Override
            public void onResponse(Call<GameAchievementsResponse> call, Response<GameAchievementsResponse> response) {
                if (isFinishing() || isDestroyed()) return;
                GameAchievementsResponse body = response.body();
                if (response.isSuccessful() && body != null && body.success) {
                    achievementsLoaded = true;
                    // Stats
                    if (body.stats != null) {
                        if (tvStatTotalPoints != null)
                            tvStatTotalPoints.setText(String.valueOf(body.stats.total_points));
                        if (tvStatWorldsDone != null)
                            tvStatWorldsDone.setText(String.valueOf(body.stats.worlds_completed));
                        if (tvStatBadgeCount != null)
                            tvStatBadgeCount.setText(String.valueOf(body.stats.badges_earned));
                        if (achievementCount != null)
                            achievementCount.setText(String.valueOf(body.stats.badges_earned));
                    }
                    // Badge list
                    if (body.badges != null && !body.badges.isEmpty()) {
                        if (achievementPlaceholder != null) achievementPlaceholder.setVisibility(View.GONE);
                        if (recyclerBadges != null) {
                            // Each successful load sets a new layout manager and adapter,
                            // replacing the previous list.
                            recyclerBadges.setLayoutManager(new LinearLayoutManager(ProfileActivity.this));
                            recyclerBadges.setAdapter(new BadgeAdapter(body.badges));
                            recyclerBadges.setVisibility(View.VISIBLE);
                        }
                        populateBadgeChips(body.badges);
                    } else {
                        if (achievementPlaceholder != null) achievementPlaceholder.setVisibility(View.VISIBLE);
                        if (recyclerBadges != null) recyclerBadges.setVisibility(View.GONE);
                        if (badgeChipScroll != null) badgeChipScroll.setVisibility(View.GONE);
                    }
                } else {
                    achievementsLoaded = false;
                    if (achievementPlaceholder != null) achievementPlaceholder.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<GameAchievementsResponse> call, Throwable t) {
                achievementsLoaded = false;
                if (isFinishing() || isDestroyed()) return;
                if (achievementPlaceholder != null) achievementPlaceholder.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Replaces all chips with one non-interactive chip per badge. Each icon loads asynchronously
     * into a CustomTarget that sets the chip icon when ready and clears it when Glide releases the
     * image. Badge icons are joined to the server URL as relative paths.
     */
    private void populateBadgeChips(List<com.jallaro.fr.model.GameBadge> badges) {
        if (badgeChipGroup == null || badgeChipScroll == null) return;
        badgeChipGroup.removeAllViews();
        for (com.jallaro.fr.model.GameBadge badge : badges) {
            com.google.android.material.chip.Chip chip = new com.google.android.material.chip.Chip(this);
            chip.setText(badge.name);
            chip.setCheckable(false);
            chip.setClickable(false);
            chip.setChipIconSize(
                    getResources().getDimension(com.google.android.material.R.dimen.m3_chip_icon_size));

            if (badge.icon != null && !badge.icon.isEmpty()) {
                String iconUrl = ApiClient.getServerUrl() + badge.icon;
                Glide.with(this).asDrawable().load(iconUrl).circleCrop()
                        .into(new com.bumptech.glide.request.target.CustomTarget<android.graphics.drawable.Drawable>() {
                            @Override
                            public void onResourceReady(android.graphics.drawable.Drawable resource,
                                    com.bumptech.glide.request.transition.Transition<? super android.graphics.drawable.Drawable> transition) {
                                chip.setChipIcon(resource);
                            }

                            @Override
                            public void onLoadCleared(android.graphics.drawable.Drawable placeholder) {
                                chip.setChipIcon(null);
                            }
                        });
            }
            badgeChipGroup.addView(chip);
        }
        badgeChipScroll.setVisibility(View.VISIBLE);
    }

    // ── Achievement adapter ───────────────────────────────────────────────────

    private class BadgeAdapter extends RecyclerView.Adapter<BadgeAdapter.VH> {
        /**
         * Shows each badge as a row with its name, its description (empty when null), a context
         * line and an icon. The list passed in is kept as given and sets the item count.
         */
        private final List<com.jallaro.fr.model.GameBadge> badges;

        BadgeAdapter(List<com.jallaro.fr.model.GameBadge> badges) {
            this.badges = badges;
        }

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_game_badge, parent, false);
            return new VH(view);
        }

        @Override
        public void onBindViewHolder(@NonNull VH h, int pos) {
            com.jallaro.fr.model.GameBadge badge = badges.get(pos);
            h.tvName.setText(badge.name);
            h.tvDesc.setText(badge.description != null ? badge.description : "");

            // Show level / world context
            String context = "";
            // Example: level "L1" and world "W2" give "L1 • W2". With only one of them the line
            // shows just that one, and with neither it is empty.
            if (badge.level_name != null) context += badge.level_name;
            if (badge.world_name != null) {
                if (!context.isEmpty()) context += " \u2022 ";
                context += badge.world_name;
            }
            h.tvContext.setText(context);

            // Load badge icon image
            if (badge.icon != null && !badge.icon.isEmpty()) {
                String iconUrl = ApiClient.getServerUrl() + badge.icon;
                Glide.with(h.itemView.getContext())
                        .load(iconUrl)
                        .into(h.ivIcon);
            }
        }

        @Override
        public int getItemCount() {
            return badges.size();
        }

        class VH extends RecyclerView.ViewHolder {
            /**
             * Holds the four row views, looked up once for each inflated row.
             */
            ImageView ivIcon;
            TextView tvName, tvDesc, tvContext;

            VH(View v) {
                super(v);
                ivIcon = v.findViewById(R.id.ivBadgeIcon);
                tvName = v.findViewById(R.id.tvBadgeName);
                tvDesc = v.findViewById(R.id.tvBadgeDesc);
                tvContext = v.findViewById(R.id.tvBadgeContext);
            }
        }
    }

    /**
     * Needs a loaded currentUser and a network connection. It asks the server for a private chat
     * with the profile user, then opens ChatConversationActivity with the chat id, a display name,
     * the user id and the raw profile photo value. The name is the full name, or the generic
     * profile label when both names are empty.
     */
    private void startPrivateChatWithProfileUser() {
        if (currentUser == null) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showError(getString(R.string.no_internet_title));
            return;
        }
        api.createPrivateChat(currentUser.id).enqueue(new Callback<CreateChatResponse>() {
            @Override
            public void onResponse(Call<CreateChatResponse> call, Response<CreateChatResponse> response) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                CreateChatResponse body = response.body();
                if (!response.isSuccessful() || body == null || !body.success) {
                    // On an unsuccessful reply with no body, the generic failure text is shown;
                    // when a body is present, its message is shown.
                    String msg = body != null ? body.message : getString(R.string.chat_create_failed);
                    Toast.makeText(ProfileActivity.this, msg, Toast.LENGTH_SHORT).show();
                    return;
                }

                String targetName = (currentUser.firstname != null ? currentUser.firstname : "") + " "
                        + (currentUser.lastname != null ? currentUser.lastname : "");
                targetName = targetName.trim();
                if (targetName.isEmpty()) {
                    targetName = getString(R.string.profile);
                }

                Intent intent = new Intent(ProfileActivity.this, com.jallaro.fr.ui.chat.ChatConversationActivity.class);
                intent.putExtra("chat_id", body.chat_id);
                intent.putExtra("other_name", targetName);
                intent.putExtra("other_user_id", currentUser.id);
                intent.putExtra("other_profile_photo", currentUser.profile_photo);
                startActivity(intent);
            }

            @Override
            public void onFailure(Call<CreateChatResponse> call, Throwable t) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                Toast.makeText(ProfileActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void hideError() {
    }
}
