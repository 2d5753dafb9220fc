/*
 * Binds the widgets of the profile screen's layout to typed final fields, so screen code can reach
 * them without repeating findViewById calls. `inflate` builds the view tree from
 * `R.layout.fragment_profile` and passes its root to `bind`. `bind` looks up each required
 * descendant by ID and passes all of them to the private constructor in a single call. The root
 * must itself be a SwipeRefreshLayout: it is returned by `getRoot` and also exposed as
 * `swipeRefreshProfile`. If any required child is absent, `bind` throws with that ID's resource
 * name, so a partly filled binding is never returned.
 */
package com.jallaro.fr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jallaro.fr.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Holds only view references and has no mutable state. Every field is assigned once in the
 * constructor, so a binding stays tied to the view tree it was built from. Binding a new tree
 * needs a new instance.
 */
public final class FragmentProfileBinding implements ViewBinding {
  /**
   * Private, and reachable only through `getRoot`. It is the same object as `swipeRefreshProfile`,
   * because `bind` casts the same root view for both.
   */
  @NonNull
  private final SwipeRefreshLayout rootView;

  /**
   * The public fields below are in alphabetical order of name. The constructor's parameters and
   * `bind`'s lookups follow the same order. Keeping the three lists aligned makes a mismatched
   * argument easy to spot.
   */
  @NonNull
  public final RelativeLayout aboutSection;

  @NonNull
  public final TextView achievementBadgesTitle;

  @NonNull
  public final TextView achievementCount;

  @NonNull
  public final TextView achievementPlaceholder;

  @NonNull
  public final LinearLayout achievementSection;

  @NonNull
  public final LinearLayout achievementStatsRow;

  @NonNull
  public final MaterialButton adminBlockButton;

  @NonNull
  public final MaterialButton adminMapButton;

  @NonNull
  public final ChipGroup badgeChipGroup;

  @NonNull
  public final HorizontalScrollView badgeChipScroll;

  /**
   * Declared as plain View, so any widget class in the layout with this ID is accepted and no
   * narrowing cast can fail for it.
   */
  @NonNull
  public final View bgGradientTrans;

  @NonNull
  public final TextView blockedBadge;

  @NonNull
  public final ImageButton btnRichBold;

  @NonNull
  public final ImageButton btnRichHeadline;

  @NonNull
  public final ImageButton btnRichItalic;

  @NonNull
  public final ImageButton btnRichList;

  @NonNull
  public final ImageButton btnRichUnderline;

  @NonNull
  public final MaterialButton btnSaveInformation;

  @NonNull
  public final ImageView composerAddImageBtn;

  @NonNull
  public final ShapeableImageView composerAvatar;

  @NonNull
  public final FrameLayout composerImageContainer;

  @NonNull
  public final ImageView composerImagePreview;

  @NonNull
  public final EditText composerInput;

  @NonNull
  public final ImageView composerRemoveImageBtn;

  @NonNull
  public final ImageView composerSendBtn;

  @NonNull
  public final ImageView coverPhoto;

  @NonNull
  public final LinearLayout createPostContainer;

  @NonNull
  public final MaterialButton editProfileButton;

  @NonNull
  public final TextView eventsCount;

  /**
   * Found by the ID `R.id.fab_back`. It is the one field whose ID spelling differs from the field
   * name, so searching the layout for "fabBack" will not find it.
   */
  @NonNull
  public final FloatingActionButton fabBack;

  @NonNull
  public final ImageView imgChanger;

  @NonNull
  public final ImageView imgCoverChanger;

  @NonNull
  public final ImageView imgYoutubeThumbnailPreview;

  @NonNull
  public final LinearLayout infoContainer;

  @NonNull
  public final LinearLayout informationSection;

  /**
   * Each `input*` field and its matching `layout*` field are found by separate IDs. The binding
   * records no link between an input and its layout, so callers must pair them by name themselves.
   */
  @NonNull
  public final TextInputEditText inputAboutHtml;

  @NonNull
  public final TextInputEditText inputDonateHtml;

  @NonNull
  public final TextInputEditText inputWelcomeText;

  @NonNull
  public final TextInputEditText inputYoutubeLink;

  @NonNull
  public final TextInputLayout layoutAboutHtml;

  @NonNull
  public final TextInputLayout layoutDonateHtml;

  @NonNull
  public final TextInputLayout layoutWelcomeText;

  @NonNull
  public final TextInputLayout layoutYoutubeLink;

  /**
   * Typed as plain View, like `bgGradientTrans`, so it can be any widget class that carries the ID
   * `line`.
   */
  @NonNull
  public final View line;

  @NonNull
  public final MaterialButton logoutButton;

  @NonNull
  public final ImageView memberVerifiedBadge;

  @NonNull
  public final TextView noPostsText;

  @NonNull
  public final LinearLayout postsSection;

  @NonNull
  public final ShapeableImageView profilePhoto;

  @NonNull
  public final NestedScrollView profileScrollView;

  @NonNull
  public final TabLayout profileTabLayout;

  /**
   * The binding only holds this RecyclerView reference. It sets no adapter or layout manager, so
   * callers must attach both before any items appear. The same holds for `userPostsRecycler`.
   */
  @NonNull
  public final RecyclerView recyclerBadges;

  @NonNull
  public final LinearLayout statsLayout;

  /**
   * Not found by ID. In `bind` it is the root view cast to SwipeRefreshLayout, so it always refers
   * to the same instance as `rootView` and `getRoot()`.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefreshProfile;

  @NonNull
  public final TextView tvBio;

  @NonNull
  public final TextView tvStatBadgeCount;

  @NonNull
  public final TextView tvStatTotalPoints;

  @NonNull
  public final TextView tvStatWorldsDone;

  @NonNull
  public final TextView userName;

  @NonNull
  public final RecyclerView userPostsRecycler;

  private FragmentProfileBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull RelativeLayout aboutSection, @NonNull TextView achievementBadgesTitle,
      @NonNull TextView achievementCount, @NonNull TextView achievementPlaceholder,
      @NonNull LinearLayout achievementSection, @NonNull LinearLayout achievementStatsRow,
      @NonNull MaterialButton adminBlockButton, @NonNull MaterialButton adminMapButton,
      @NonNull ChipGroup badgeChipGroup, @NonNull HorizontalScrollView badgeChipScroll,
      @NonNull View bgGradientTrans, @NonNull TextView blockedBadge,
      @NonNull ImageButton btnRichBold, @NonNull ImageButton btnRichHeadline,
      @NonNull ImageButton btnRichItalic, @NonNull ImageButton btnRichList,
      @NonNull ImageButton btnRichUnderline, @NonNull MaterialButton btnSaveInformation,
      @NonNull ImageView composerAddImageBtn, @NonNull ShapeableImageView composerAvatar,
      @NonNull FrameLayout composerImageContainer, @NonNull ImageView composerImagePreview,
      @NonNull EditText composerInput, @NonNull ImageView composerRemoveImageBtn,
      @NonNull ImageView composerSendBtn, @NonNull ImageView coverPhoto,
      @NonNull LinearLayout createPostContainer, @NonNull MaterialButton editProfileButton,
      @NonNull TextView eventsCount, @NonNull FloatingActionButton fabBack,
      @NonNull ImageView imgChanger, @NonNull ImageView imgCoverChanger,
      @NonNull ImageView imgYoutubeThumbnailPreview, @NonNull LinearLayout infoContainer,
      @NonNull LinearLayout informationSection, @NonNull TextInputEditText inputAboutHtml,
      @NonNull TextInputEditText inputDonateHtml, @NonNull TextInputEditText inputWelcomeText,
      @NonNull TextInputEditText inputYoutubeLink, @NonNull TextInputLayout layoutAboutHtml,
      @NonNull TextInputLayout layoutDonateHtml, @NonNull TextInputLayout layoutWelcomeText,
      @NonNull TextInputLayout layoutYoutubeLink, @NonNull View line,
      @NonNull MaterialButton logoutButton, @NonNull ImageView memberVerifiedBadge,
      @NonNull TextView noPostsText, @NonNull LinearLayout postsSection,
      @NonNull ShapeableImageView profilePhoto, @NonNull NestedScrollView profileScrollView,
      @NonNull TabLayout profileTabLayout, @NonNull RecyclerView recyclerBadges,
      @NonNull LinearLayout statsLayout, @NonNull SwipeRefreshLayout swipeRefreshProfile,
      @NonNull TextView tvBio, @NonNull TextView tvStatBadgeCount, @NonNull TextView tvStatTotalPoints,
      @NonNull TextView tvStatWorldsDone, @NonNull TextView userName,
      @NonNull RecyclerView userPostsRecycler) {
    // Stored apart from `swipeRefreshProfile` on a later line, even though both arguments come
    // from the same root in `bind`.
    this.rootView = rootView;
    this.aboutSection = aboutSection;
    this.achievementBadgesTitle = achievementBadgesTitle;
    this.achievementCount = achievementCount;
    this.achievementPlaceholder = achievementPlaceholder;
    this.achievementSection = achievementSection;
    this.achievementStatsRow = achievementStatsRow;
    this.adminBlockButton = adminBlockButton;
    this.adminMapButton = adminMapButton;
    this.badgeChipGroup = badgeChipGroup;
    this.badgeChipScroll = badgeChipScroll;
    this.bgGradientTrans = bgGradientTrans;
    this.blockedBadge = blockedBadge;
    this.btnRichBold = btnRichBold;
    this.btnRichHeadline = btnRichHeadline;
    this.btnRichItalic = btnRichItalic;
    this.btnRichList = btnRichList;
    this.btnRichUnderline = btnRichUnderline;
    this.btnSaveInformation = btnSaveInformation;
    this.composerAddImageBtn = composerAddImageBtn;
    this.composerAvatar = composerAvatar;
    this.composerImageContainer = composerImageContainer;
    this.composerImagePreview = composerImagePreview;
    this.composerInput = composerInput;
    this.composerRemoveImageBtn = composerRemoveImageBtn;
    this.composerSendBtn = composerSendBtn;
    this.coverPhoto = coverPhoto;
    this.createPostContainer = createPostContainer;
    this.editProfileButton = editProfileButton;
    this.eventsCount = eventsCount;
    this.fabBack = fabBack;
    this.imgChanger = imgChanger;
    this.imgCoverChanger = imgCoverChanger;
    this.imgYoutubeThumbnailPreview = imgYoutubeThumbnailPreview;
    this.infoContainer = infoContainer;
    this.informationSection = informationSection;
    this.inputAboutHtml = inputAboutHtml;
    this.inputDonateHtml = inputDonateHtml;
    this.inputWelcomeText = inputWelcomeText;
    this.inputYoutubeLink = inputYoutubeLink;
    this.layoutAboutHtml = layoutAboutHtml;
    this.layoutDonateHtml = layoutDonateHtml;
    this.layoutWelcomeText = layoutWelcomeText;
    this.layoutYoutubeLink = layoutYoutubeLink;
    this.line = line;
    this.logoutButton = logoutButton;
    this.memberVerifiedBadge = memberVerifiedBadge;
    this.noPostsText = noPostsText;
    this.postsSection = postsSection;
    this.profilePhoto = profilePhoto;
    this.profileScrollView = profileScrollView;
    this.profileTabLayout = profileTabLayout;
    this.recyclerBadges = recyclerBadges;
    this.statsLayout = statsLayout;
    this.swipeRefreshProfile = swipeRefreshProfile;
    this.tvBio = tvBio;
    this.tvStatBadgeCount = tvStatBadgeCount;
    this.tvStatTotalPoints = tvStatTotalPoints;
    this.tvStatWorldsDone = tvStatWorldsDone;
    this.userName = userName;
    this.userPostsRecycler = userPostsRecycler;
  }

  /**
   * Returns SwipeRefreshLayout, a narrower type than the View declared by the ViewBinding
   * interface. Callers can use refresh methods on the root without a cast.
   */
  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the inflated root is left detached. The root element's
   * `layout_*` attributes get no parent from which to build LayoutParams, so the caller's
   * container decides them when the view is added.
   */
  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When `attachToParent` is true, `parent` must be non-null. With null, the `addView` call below
   * throws NullPointerException.
   */
  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater, even when attaching, so the returned View is the
    // layout's own root rather than the parent. Passing `parent` still lets the inflater build
    // LayoutParams of the parent's type from the root's `layout_*` attributes.
    View root = inflater.inflate(R.layout.fragment_profile, parent, false);
    if (attachToParent) {
      // Attaches by hand, after inflation, so that `root` stays the layout root that `bind`
      // expects.
      parent.addView(root);
    }
    // `bind` runs after any attach. If a required view is missing, the exception is thrown while
    // `root` is already a child of `parent`.
    return bind(root);
  }

  /**
   * Can also bind a tree that was inflated elsewhere, as long as it came from this layout. The
   * lookups search the descendants of `rootView`, not `rootView` itself, which is why the root is
   * cast directly rather than found by ID.
   */
  @NonNull
  public static FragmentProfileBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out
    // to the error below with its ID.
    int id;
    // The block ends in a return, so the code after it runs only when a `break missingId` leaves
    // early. `id` is reassigned before each lookup, so on that path it holds the exact ID that
    // returned null.
    missingId: {
      // Lookups run in field order, so when several views are missing, only the first in this
      // sequence is reported. For example, if both `aboutSection` and `userName` are absent, the
      // message names `aboutSection`, and `userName` is never checked.
      id = R.id.aboutSection;
      // The generic lookup infers its type from the variable it is assigned to. A view that has
      // the right ID but an incompatible class throws ClassCastException here, rather than the
      // missing-view error.
      RelativeLayout aboutSection = ViewBindings.findChildViewById(rootView, id);
      if (aboutSection == null) {
        break missingId;
      }

      id = R.id.achievementBadgesTitle;
      TextView achievementBadgesTitle = ViewBindings.findChildViewById(rootView, id);
      if (achievementBadgesTitle == null) {
        break missingId;
      }

      id = R.id.achievementCount;
      TextView achievementCount = ViewBindings.findChildViewById(rootView, id);
      if (achievementCount == null) {
        break missingId;
      }

      id = R.id.achievementPlaceholder;
      TextView achievementPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (achievementPlaceholder == null) {
        break missingId;
      }

      id = R.id.achievementSection;
      LinearLayout achievementSection = ViewBindings.findChildViewById(rootView, id);
      if (achievementSection == null) {
        break missingId;
      }

      id = R.id.achievementStatsRow;
      LinearLayout achievementStatsRow = ViewBindings.findChildViewById(rootView, id);
      if (achievementStatsRow == null) {
        break missingId;
      }

      id = R.id.adminBlockButton;
      MaterialButton adminBlockButton = ViewBindings.findChildViewById(rootView, id);
      if (adminBlockButton == null) {
        break missingId;
      }

      id = R.id.adminMapButton;
      MaterialButton adminMapButton = ViewBindings.findChildViewById(rootView, id);
      if (adminMapButton == null) {
        break missingId;
      }

      id = R.id.badgeChipGroup;
      ChipGroup badgeChipGroup = ViewBindings.findChildViewById(rootView, id);
      if (badgeChipGroup == null) {
        break missingId;
      }

      id = R.id.badgeChipScroll;
      HorizontalScrollView badgeChipScroll = ViewBindings.findChildViewById(rootView, id);
      if (badgeChipScroll == null) {
        break missingId;
      }

      // Assigned to a View variable, so this lookup can fail only by returning null, never by a
      // class mismatch.
      id = R.id.bgGradientTrans;
      View bgGradientTrans = ViewBindings.findChildViewById(rootView, id);
      if (bgGradientTrans == null) {
        break missingId;
      }

      id = R.id.blockedBadge;
      TextView blockedBadge = ViewBindings.findChildViewById(rootView, id);
      if (blockedBadge == null) {
        break missingId;
      }

      id = R.id.btnRichBold;
      ImageButton btnRichBold = ViewBindings.findChildViewById(rootView, id);
      if (btnRichBold == null) {
        break missingId;
      }

      id = R.id.btnRichHeadline;
      ImageButton btnRichHeadline = ViewBindings.findChildViewById(rootView, id);
      if (btnRichHeadline == null) {
        break missingId;
      }

      id = R.id.btnRichItalic;
      ImageButton btnRichItalic = ViewBindings.findChildViewById(rootView, id);
      if (btnRichItalic == null) {
        break missingId;
      }

      id = R.id.btnRichList;
      ImageButton btnRichList = ViewBindings.findChildViewById(rootView, id);
      if (btnRichList == null) {
        break missingId;
      }

      id = R.id.btnRichUnderline;
      ImageButton btnRichUnderline = ViewBindings.findChildViewById(rootView, id);
      if (btnRichUnderline == null) {
        break missingId;
      }

      id = R.id.btnSaveInformation;
      MaterialButton btnSaveInformation = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveInformation == null) {
        break missingId;
      }

      id = R.id.composerAddImageBtn;
      ImageView composerAddImageBtn = ViewBindings.findChildViewById(rootView, id);
      if (composerAddImageBtn == null) {
        break missingId;
      }

      id = R.id.composerAvatar;
      ShapeableImageView composerAvatar = ViewBindings.findChildViewById(rootView, id);
      if (composerAvatar == null) {
        break missingId;
      }

      id = R.id.composerImageContainer;
      FrameLayout composerImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (composerImageContainer == null) {
        break missingId;
      }

      id = R.id.composerImagePreview;
      ImageView composerImagePreview = ViewBindings.findChildViewById(rootView, id);
      if (composerImagePreview == null) {
        break missingId;
      }

      id = R.id.composerInput;
      EditText composerInput = ViewBindings.findChildViewById(rootView, id);
      if (composerInput == null) {
        break missingId;
      }

      id = R.id.composerRemoveImageBtn;
      ImageView composerRemoveImageBtn = ViewBindings.findChildViewById(rootView, id);
      if (composerRemoveImageBtn == null) {
        break missingId;
      }

      id = R.id.composerSendBtn;
      ImageView composerSendBtn = ViewBindings.findChildViewById(rootView, id);
      if (composerSendBtn == null) {
        break missingId;
      }

      id = R.id.coverPhoto;
      ImageView coverPhoto = ViewBindings.findChildViewById(rootView, id);
      if (coverPhoto == null) {
        break missingId;
      }

      id = R.id.createPostContainer;
      LinearLayout createPostContainer = ViewBindings.findChildViewById(rootView, id);
      if (createPostContainer == null) {
        break missingId;
      }

      id = R.id.editProfileButton;
      MaterialButton editProfileButton = ViewBindings.findChildViewById(rootView, id);
      if (editProfileButton == null) {
        break missingId;
      }

      id = R.id.eventsCount;
      TextView eventsCount = ViewBindings.findChildViewById(rootView, id);
      if (eventsCount == null) {
        break missingId;
      }

      // Uses the snake_case ID `fab_back`, so a failure here is reported under that name, not
      // under the field name.
      id = R.id.fab_back;
      FloatingActionButton fabBack = ViewBindings.findChildViewById(rootView, id);
      if (fabBack == null) {
        break missingId;
      }

      id = R.id.imgChanger;
      ImageView imgChanger = ViewBindings.findChildViewById(rootView, id);
      if (imgChanger == null) {
        break missingId;
      }

      id = R.id.imgCoverChanger;
      ImageView imgCoverChanger = ViewBindings.findChildViewById(rootView, id);
      if (imgCoverChanger == null) {
        break missingId;
      }

      id = R.id.imgYoutubeThumbnailPreview;
      ImageView imgYoutubeThumbnailPreview = ViewBindings.findChildViewById(rootView, id);
      if (imgYoutubeThumbnailPreview == null) {
        break missingId;
      }

      id = R.id.infoContainer;
      LinearLayout infoContainer = ViewBindings.findChildViewById(rootView, id);
      if (infoContainer == null) {
        break missingId;
      }

      id = R.id.informationSection;
      LinearLayout informationSection = ViewBindings.findChildViewById(rootView, id);
      if (informationSection == null) {
        break missingId;
      }

      id = R.id.inputAboutHtml;
      TextInputEditText inputAboutHtml = ViewBindings.findChildViewById(rootView, id);
      if (inputAboutHtml == null) {
        break missingId;
      }

      id = R.id.inputDonateHtml;
      TextInputEditText inputDonateHtml = ViewBindings.findChildViewById(rootView, id);
      if (inputDonateHtml == null) {
        break missingId;
      }

      id = R.id.inputWelcomeText;
      TextInputEditText inputWelcomeText = ViewBindings.findChildViewById(rootView, id);
      if (inputWelcomeText == null) {
        break missingId;
      }

      id = R.id.inputYoutubeLink;
      TextInputEditText inputYoutubeLink = ViewBindings.findChildViewById(rootView, id);
      if (inputYoutubeLink == null) {
        break missingId;
      }

      id = R.id.layoutAboutHtml;
      TextInputLayout layoutAboutHtml = ViewBindings.findChildViewById(rootView, id);
      if (layoutAboutHtml == null) {
        break missingId;
      }

      id = R.id.layoutDonateHtml;
      TextInputLayout layoutDonateHtml = ViewBindings.findChildViewById(rootView, id);
      if (layoutDonateHtml == null) {
        break missingId;
      }

      id = R.id.layoutWelcomeText;
      TextInputLayout layoutWelcomeText = ViewBindings.findChildViewById(rootView, id);
      if (layoutWelcomeText == null) {
        break missingId;
      }

      id = R.id.layoutYoutubeLink;
      TextInputLayout layoutYoutubeLink = ViewBindings.findChildViewById(rootView, id);
      if (layoutYoutubeLink == null) {
        break missingId;
      }

      // Like `bgGradientTrans`, the View type accepts any widget class, so only absence of the ID
      // can end the block here.
      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.logoutButton;
      MaterialButton logoutButton = ViewBindings.findChildViewById(rootView, id);
      if (logoutButton == null) {
        break missingId;
      }

      id = R.id.memberVerifiedBadge;
      ImageView memberVerifiedBadge = ViewBindings.findChildViewById(rootView, id);
      if (memberVerifiedBadge == null) {
        break missingId;
      }

      id = R.id.noPostsText;
      TextView noPostsText = ViewBindings.findChildViewById(rootView, id);
      if (noPostsText == null) {
        break missingId;
      }

      id = R.id.postsSection;
      LinearLayout postsSection = ViewBindings.findChildViewById(rootView, id);
      if (postsSection == null) {
        break missingId;
      }

      id = R.id.profilePhoto;
      ShapeableImageView profilePhoto = ViewBindings.findChildViewById(rootView, id);
      if (profilePhoto == null) {
        break missingId;
      }

      id = R.id.profileScrollView;
      NestedScrollView profileScrollView = ViewBindings.findChildViewById(rootView, id);
      if (profileScrollView == null) {
        break missingId;
      }

      id = R.id.profileTabLayout;
      TabLayout profileTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (profileTabLayout == null) {
        break missingId;
      }

      id = R.id.recyclerBadges;
      RecyclerView recyclerBadges = ViewBindings.findChildViewById(rootView, id);
      if (recyclerBadges == null) {
        break missingId;
      }

      id = R.id.statsLayout;
      LinearLayout statsLayout = ViewBindings.findChildViewById(rootView, id);
      if (statsLayout == null) {
        break missingId;
      }

      // No lookup or null check is made here, because the root is non-null by contract. A root
      // that is not a SwipeRefreshLayout throws ClassCastException at this cast, before the
      // remaining lookups run.
      SwipeRefreshLayout swipeRefreshProfile = (SwipeRefreshLayout) rootView;

      id = R.id.tvBio;
      TextView tvBio = ViewBindings.findChildViewById(rootView, id);
      if (tvBio == null) {
        break missingId;
      }

      id = R.id.tvStatBadgeCount;
      TextView tvStatBadgeCount = ViewBindings.findChildViewById(rootView, id);
      if (tvStatBadgeCount == null) {
        break missingId;
      }

      id = R.id.tvStatTotalPoints;
      TextView tvStatTotalPoints = ViewBindings.findChildViewById(rootView, id);
      if (tvStatTotalPoints == null) {
        break missingId;
      }

      id = R.id.tvStatWorldsDone;
      TextView tvStatWorldsDone = ViewBindings.findChildViewById(rootView, id);
      if (tvStatWorldsDone == null) {
        break missingId;
      }

      id = R.id.userName;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.userPostsRecycler;
      RecyclerView userPostsRecycler = ViewBindings.findChildViewById(rootView, id);
      if (userPostsRecycler == null) {
        break missingId;
      }

      // Casts the root a second time. Both casts yield the same object, so `getRoot()` and
      // `swipeRefreshProfile` are interchangeable. Argument order must match the constructor's
      // parameter order exactly.
      return new FragmentProfileBinding((SwipeRefreshLayout) rootView, aboutSection,
          achievementBadgesTitle, achievementCount, achievementPlaceholder, achievementSection,
          achievementStatsRow, adminBlockButton, adminMapButton, badgeChipGroup, badgeChipScroll,
          bgGradientTrans, blockedBadge, btnRichBold, btnRichHeadline, btnRichItalic, btnRichList,
          btnRichUnderline, btnSaveInformation, composerAddImageBtn, composerAvatar,
          composerImageContainer, composerImagePreview, composerInput, composerRemoveImageBtn,
          composerSendBtn, coverPhoto, createPostContainer, editProfileButton, eventsCount,
          fabBack, imgChanger, imgCoverChanger, imgYoutubeThumbnailPreview, infoContainer,
          informationSection, inputAboutHtml, inputDonateHtml, inputWelcomeText, inputYoutubeLink,
          layoutAboutHtml, layoutDonateHtml, layoutWelcomeText, layoutYoutubeLink, line,
          logoutButton, memberVerifiedBadge, noPostsText, postsSection, profilePhoto,
          profileScrollView, profileTabLayout, recyclerBadges, statsLayout, swipeRefreshProfile,
          tvBio, tvStatBadgeCount, tvStatTotalPoints, tvStatWorldsDone, userName, userPostsRecycler);
    }
    // Converts the int ID that failed into its full resource name, in the form package:type/entry,
    // so the message shows a readable identifier rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    // Reported as NullPointerException. Callers that catch a missing layout widget must catch this
    // type, not a resource exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
