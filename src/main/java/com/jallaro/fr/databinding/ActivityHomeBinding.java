/*
 * Binds the activity_home layout's 35 required views to final fields under a LinearLayout root.
 * The views are a fragment container, a ConstraintLayout topBar with several standalone image and
 * text views, a tabRow LinearLayout, and six tab groups: Chat, Feed, Member, Notification, Sermons
 * and Settings. Each tab group is a FrameLayout plus Icon and IconFill ImageViews and a plain View
 * indicator; Chat and Notification also carry a badge TextView. Both inflate overloads end in
 * bind, which finds every view under the root in turn and throws, naming the first missing id,
 * instead of returning a partial binding.
 */
package com.jallaro.fr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jallaro.fr.R;
import com.google.android.material.imageview.ShapeableImageView;

/**
 * Constructed only by bind through the private constructor. The 35 view fields are final and never
 * reassigned after construction.
 */
public final class ActivityHomeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout fragmentContainer;

  /**
   * Typed as plain View, like the six Indicator fields, so only View methods are available on it
   * without a cast. Any view class under this id satisfies bind.
   */
  @NonNull
  public final View line;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final TextView message;

  /**
   * ShapeableImageView comes from the Material library, not android.widget, so bind needs the view
   * under this id to be of that class.
   */
  @NonNull
  public final ShapeableImageView profileImage;

  /**
   * Start of the Chat tab group. The same FrameLayout, Icon, IconFill and Indicator pattern
   * repeats for Feed, Member, Notification, Sermons and Settings.
   */
  @NonNull
  public final FrameLayout tabChat;

  @NonNull
  public final TextView tabChatBadge;

  @NonNull
  public final ImageView tabChatIcon;

  @NonNull
  public final ImageView tabChatIconFill;

  @NonNull
  public final View tabChatIndicator;

  @NonNull
  public final FrameLayout tabFeed;

  @NonNull
  public final ImageView tabFeedIcon;

  @NonNull
  public final ImageView tabFeedIconFill;

  @NonNull
  public final View tabFeedIndicator;

  @NonNull
  public final FrameLayout tabMember;

  @NonNull
  public final ImageView tabMemberIcon;

  @NonNull
  public final ImageView tabMemberIconFill;

  @NonNull
  public final View tabMemberIndicator;

  /**
   * Fields and lookups run in alphabetical id order. That puts tabNotifBadge ahead of the
   * tabNotification group it pairs with by name, since B sorts before i.
   */
  @NonNull
  public final TextView tabNotifBadge;

  @NonNull
  public final FrameLayout tabNotification;

  @NonNull
  public final ImageView tabNotificationIcon;

  @NonNull
  public final ImageView tabNotificationIconFill;

  @NonNull
  public final View tabNotificationIndicator;

  /**
   * Same class as the root, but bind finds it under the root by its own id, so it is always a
   * different view from rootView.
   */
  @NonNull
  public final LinearLayout tabRow;

  @NonNull
  public final FrameLayout tabSermons;

  @NonNull
  public final ImageView tabSermonsIcon;

  @NonNull
  public final ImageView tabSermonsIconFill;

  @NonNull
  public final View tabSermonsIndicator;

  @NonNull
  public final FrameLayout tabSettings;

  @NonNull
  public final ImageView tabSettingsIcon;

  @NonNull
  public final ImageView tabSettingsIconFill;

  @NonNull
  public final View tabSettingsIndicator;

  /**
   * ConstraintLayout comes from the androidx constraintlayout library, which this binding
   * therefore needs at runtime.
   */
  @NonNull
  public final ConstraintLayout topBar;

  @NonNull
  public final ImageView topIconGame;

  @NonNull
  public final ImageView topIconHome;

  /**
   * Parameters follow the same alphabetical order as bind's lookups. Adding or removing a view
   * means editing the field, this parameter list, the assignment and bind's lookup and constructor
   * call together.
   */
  private ActivityHomeBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout fragmentContainer, @NonNull View line, @NonNull ImageView logo,
      @NonNull TextView message, @NonNull ShapeableImageView profileImage,
      @NonNull FrameLayout tabChat, @NonNull TextView tabChatBadge, @NonNull ImageView tabChatIcon,
      @NonNull ImageView tabChatIconFill, @NonNull View tabChatIndicator,
      @NonNull FrameLayout tabFeed, @NonNull ImageView tabFeedIcon,
      @NonNull ImageView tabFeedIconFill, @NonNull View tabFeedIndicator,
      @NonNull FrameLayout tabMember, @NonNull ImageView tabMemberIcon,
      @NonNull ImageView tabMemberIconFill, @NonNull View tabMemberIndicator,
      @NonNull TextView tabNotifBadge, @NonNull FrameLayout tabNotification,
      @NonNull ImageView tabNotificationIcon, @NonNull ImageView tabNotificationIconFill,
      @NonNull View tabNotificationIndicator, @NonNull LinearLayout tabRow,
      @NonNull FrameLayout tabSermons, @NonNull ImageView tabSermonsIcon,
      @NonNull ImageView tabSermonsIconFill, @NonNull View tabSermonsIndicator,
      @NonNull FrameLayout tabSettings, @NonNull ImageView tabSettingsIcon,
      @NonNull ImageView tabSettingsIconFill, @NonNull View tabSettingsIndicator,
      @NonNull ConstraintLayout topBar, @NonNull ImageView topIconGame,
      @NonNull ImageView topIconHome) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
    this.line = line;
    this.logo = logo;
    this.message = message;
    this.profileImage = profileImage;
    this.tabChat = tabChat;
    this.tabChatBadge = tabChatBadge;
    this.tabChatIcon = tabChatIcon;
    this.tabChatIconFill = tabChatIconFill;
    this.tabChatIndicator = tabChatIndicator;
    this.tabFeed = tabFeed;
    this.tabFeedIcon = tabFeedIcon;
    this.tabFeedIconFill = tabFeedIconFill;
    this.tabFeedIndicator = tabFeedIndicator;
    this.tabMember = tabMember;
    this.tabMemberIcon = tabMemberIcon;
    this.tabMemberIconFill = tabMemberIconFill;
    this.tabMemberIndicator = tabMemberIndicator;
    this.tabNotifBadge = tabNotifBadge;
    this.tabNotification = tabNotification;
    this.tabNotificationIcon = tabNotificationIcon;
    this.tabNotificationIconFill = tabNotificationIconFill;
    this.tabNotificationIndicator = tabNotificationIndicator;
    this.tabRow = tabRow;
    this.tabSermons = tabSermons;
    this.tabSermonsIcon = tabSermonsIcon;
    this.tabSermonsIconFill = tabSermonsIconFill;
    this.tabSermonsIndicator = tabSermonsIndicator;
    this.tabSettings = tabSettings;
    this.tabSettingsIcon = tabSettingsIcon;
    this.tabSettingsIconFill = tabSettingsIconFill;
    this.tabSettingsIndicator = tabSettingsIndicator;
    this.topBar = topBar;
    this.topIconGame = topIconGame;
    this.topIconHome = topIconHome;
  }

  /**
   * Returns the LinearLayout root handed to bind, not tabRow, even though both are LinearLayouts.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout parameters are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the layout's own root, which bind casts to
    // LinearLayout. Attaching, when asked, is done by addView below instead.
    View root = inflater.inflate(R.layout.activity_home, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent, since addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Performs 35 lookups in field order and reports only the earliest failure. For example, with
   * both tabSettingsIcon and topBar missing, the message names tabSettingsIcon and topBar is never
   * looked up.
   */
  @NonNull
  public static ActivityHomeBinding bind(@NonNull View rootView) {
    // Each lookup that fails leaves the block with the id of the missing view.
    int id;
    missingId: {
      id = R.id.fragmentContainer;
      // findChildViewById searches the views below rootView, not rootView itself, and returns null
      // when none carries the id.
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.line;
      // Declared as View, so whatever view class carries this id is accepted without a cast
      // failure.
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.profileImage;
      // A view under this id that is not a ShapeableImageView throws ClassCastException on
      // assignment rather than breaking out with the missing-view message.
      ShapeableImageView profileImage = ViewBindings.findChildViewById(rootView, id);
      if (profileImage == null) {
        break missingId;
      }

      id = R.id.tabChat;
      FrameLayout tabChat = ViewBindings.findChildViewById(rootView, id);
      if (tabChat == null) {
        break missingId;
      }

      id = R.id.tabChatBadge;
      TextView tabChatBadge = ViewBindings.findChildViewById(rootView, id);
      if (tabChatBadge == null) {
        break missingId;
      }

      id = R.id.tabChatIcon;
      ImageView tabChatIcon = ViewBindings.findChildViewById(rootView, id);
      if (tabChatIcon == null) {
        break missingId;
      }

      id = R.id.tabChatIconFill;
      ImageView tabChatIconFill = ViewBindings.findChildViewById(rootView, id);
      if (tabChatIconFill == null) {
        break missingId;
      }

      id = R.id.tabChatIndicator;
      View tabChatIndicator = ViewBindings.findChildViewById(rootView, id);
      if (tabChatIndicator == null) {
        break missingId;
      }

      id = R.id.tabFeed;
      FrameLayout tabFeed = ViewBindings.findChildViewById(rootView, id);
      if (tabFeed == null) {
        break missingId;
      }

      id = R.id.tabFeedIcon;
      ImageView tabFeedIcon = ViewBindings.findChildViewById(rootView, id);
      if (tabFeedIcon == null) {
        break missingId;
      }

      id = R.id.tabFeedIconFill;
      ImageView tabFeedIconFill = ViewBindings.findChildViewById(rootView, id);
      if (tabFeedIconFill == null) {
        break missingId;
      }

      id = R.id.tabFeedIndicator;
      View tabFeedIndicator = ViewBindings.findChildViewById(rootView, id);
      if (tabFeedIndicator == null) {
        break missingId;
      }

      id = R.id.tabMember;
      FrameLayout tabMember = ViewBindings.findChildViewById(rootView, id);
      if (tabMember == null) {
        break missingId;
      }

      id = R.id.tabMemberIcon;
      ImageView tabMemberIcon = ViewBindings.findChildViewById(rootView, id);
      if (tabMemberIcon == null) {
        break missingId;
      }

      id = R.id.tabMemberIconFill;
      ImageView tabMemberIconFill = ViewBindings.findChildViewById(rootView, id);
      if (tabMemberIconFill == null) {
        break missingId;
      }

      id = R.id.tabMemberIndicator;
      View tabMemberIndicator = ViewBindings.findChildViewById(rootView, id);
      if (tabMemberIndicator == null) {
        break missingId;
      }

      // Looked up between tabMemberIndicator and tabNotification because of the alphabetical
      // ordering, not because of where the badge sits in the layout.
      id = R.id.tabNotifBadge;
      TextView tabNotifBadge = ViewBindings.findChildViewById(rootView, id);
      if (tabNotifBadge == null) {
        break missingId;
      }

      id = R.id.tabNotification;
      FrameLayout tabNotification = ViewBindings.findChildViewById(rootView, id);
      if (tabNotification == null) {
        break missingId;
      }

      id = R.id.tabNotificationIcon;
      ImageView tabNotificationIcon = ViewBindings.findChildViewById(rootView, id);
      if (tabNotificationIcon == null) {
        break missingId;
      }

      id = R.id.tabNotificationIconFill;
      ImageView tabNotificationIconFill = ViewBindings.findChildViewById(rootView, id);
      if (tabNotificationIconFill == null) {
        break missingId;
      }

      id = R.id.tabNotificationIndicator;
      View tabNotificationIndicator = ViewBindings.findChildViewById(rootView, id);
      if (tabNotificationIndicator == null) {
        break missingId;
      }

      // tabRow is one of the lookups that must succeed, just like the tab frames inside the groups
      // around it.
      id = R.id.tabRow;
      LinearLayout tabRow = ViewBindings.findChildViewById(rootView, id);
      if (tabRow == null) {
        break missingId;
      }

      id = R.id.tabSermons;
      FrameLayout tabSermons = ViewBindings.findChildViewById(rootView, id);
      if (tabSermons == null) {
        break missingId;
      }

      id = R.id.tabSermonsIcon;
      ImageView tabSermonsIcon = ViewBindings.findChildViewById(rootView, id);
      if (tabSermonsIcon == null) {
        break missingId;
      }

      id = R.id.tabSermonsIconFill;
      ImageView tabSermonsIconFill = ViewBindings.findChildViewById(rootView, id);
      if (tabSermonsIconFill == null) {
        break missingId;
      }

      id = R.id.tabSermonsIndicator;
      View tabSermonsIndicator = ViewBindings.findChildViewById(rootView, id);
      if (tabSermonsIndicator == null) {
        break missingId;
      }

      id = R.id.tabSettings;
      FrameLayout tabSettings = ViewBindings.findChildViewById(rootView, id);
      if (tabSettings == null) {
        break missingId;
      }

      id = R.id.tabSettingsIcon;
      ImageView tabSettingsIcon = ViewBindings.findChildViewById(rootView, id);
      if (tabSettingsIcon == null) {
        break missingId;
      }

      id = R.id.tabSettingsIconFill;
      ImageView tabSettingsIconFill = ViewBindings.findChildViewById(rootView, id);
      if (tabSettingsIconFill == null) {
        break missingId;
      }

      id = R.id.tabSettingsIndicator;
      View tabSettingsIndicator = ViewBindings.findChildViewById(rootView, id);
      if (tabSettingsIndicator == null) {
        break missingId;
      }

      // Lookup order is alphabetical, not screen order, so the first missing view reported need
      // not be the first one on screen.
      id = R.id.topBar;
      ConstraintLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.topIconGame;
      ImageView topIconGame = ViewBindings.findChildViewById(rootView, id);
      if (topIconGame == null) {
        break missingId;
      }

      id = R.id.topIconHome;
      ImageView topIconHome = ViewBindings.findChildViewById(rootView, id);
      if (topIconHome == null) {
        break missingId;
      }

      // Reached only after all 35 lookups returned non-null. The cast still needs the layout root
      // to be a LinearLayout, or it throws ClassCastException.
      return new ActivityHomeBinding((LinearLayout) rootView, fragmentContainer, line, logo,
          message, profileImage, tabChat, tabChatBadge, tabChatIcon, tabChatIconFill,
          tabChatIndicator, tabFeed, tabFeedIcon, tabFeedIconFill, tabFeedIndicator, tabMember,
          tabMemberIcon, tabMemberIconFill, tabMemberIndicator, tabNotifBadge, tabNotification,
          tabNotificationIcon, tabNotificationIconFill, tabNotificationIndicator, tabRow, tabSermons,
          tabSermonsIcon, tabSermonsIconFill, tabSermonsIndicator, tabSettings, tabSettingsIcon,
          tabSettingsIconFill, tabSettingsIndicator, topBar, topIconGame, topIconHome);
    }
    // id holds the failed lookup. With only topIconHome missing, the message reads Missing
    // required view with ID: com.jallaro.fr:id/topIconHome.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers thus get either a complete binding or this exception, never an instance with a null
    // field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
