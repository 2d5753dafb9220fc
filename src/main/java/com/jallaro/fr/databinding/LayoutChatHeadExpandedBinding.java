/*
 * Binds layout_chat_head_expanded, a LinearLayout panel holding close, collapse and profile image
 * buttons, an avatar, title and status texts, two header LinearLayouts, a RecyclerView, a progress
 * bar, a text input with attach and send buttons, an image preview with its container and a remove
 * image view, and a plain View named line. Both inflate overloads load the layout and pass its
 * root to bind. bind searches for all seventeen child ids in a fixed order. The first id not found
 * stops the search and becomes the message of a NullPointerException, so a constructed binding
 * exposes seventeen non-null views plus the root. The fields are final and public, and the binding
 * sets no state on any view, so callers wire listeners and content directly on them.
 */
package com.jallaro.fr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jallaro.fr.R;
import com.google.android.material.imageview.ShapeableImageView;

public final class LayoutChatHeadExpandedBinding implements ViewBinding {
  /**
   * The view returned by getRoot; bind obtains it by casting its argument to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final ImageButton btnCollapse;

  @NonNull
  public final ImageButton btnProfile;

  @NonNull
  public final ImageButton expandedAttachImage;

  @NonNull
  public final ShapeableImageView expandedAvatar;

  /**
   * expandedHeader and expandedProfileHeader are both LinearLayouts found under separate ids, so
   * they are different views and can be shown, hidden or styled on their own.
   */
  @NonNull
  public final LinearLayout expandedHeader;

  @NonNull
  public final ImageView expandedImagePreview;

  /**
   * Typed as a FrameLayout while the preview itself is an ImageView, so the container and the
   * image are changed through separate fields.
   */
  @NonNull
  public final FrameLayout expandedImagePreviewContainer;

  @NonNull
  public final EditText expandedInput;

  @NonNull
  public final LinearLayout expandedProfileHeader;

  @NonNull
  public final ProgressBar expandedProgress;

  @NonNull
  public final RecyclerView expandedRecycler;

  /**
   * An ImageView rather than an ImageButton like the other controls; it still reacts to taps once
   * setOnClickListener is called, since that call makes a view clickable.
   */
  @NonNull
  public final ImageView expandedRemoveImageBtn;

  @NonNull
  public final ImageButton expandedSend;

  @NonNull
  public final TextView expandedStatus;

  @NonNull
  public final TextView expandedTitle;

  /**
   * Only a plain View, so just View methods such as setVisibility are available on it without a
   * cast.
   */
  @NonNull
  public final View line;

  /**
   * Private, so instances only come from bind, which has already checked every argument for null.
   */
  private LayoutChatHeadExpandedBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnClose, @NonNull ImageButton btnCollapse,
      @NonNull ImageButton btnProfile, @NonNull ImageButton expandedAttachImage,
      @NonNull ShapeableImageView expandedAvatar, @NonNull LinearLayout expandedHeader,
      @NonNull ImageView expandedImagePreview,
      @NonNull FrameLayout expandedImagePreviewContainer, @NonNull EditText expandedInput,
      @NonNull LinearLayout expandedProfileHeader, @NonNull ProgressBar expandedProgress,
      @NonNull RecyclerView expandedRecycler, @NonNull ImageView expandedRemoveImageBtn,
      @NonNull ImageButton expandedSend, @NonNull TextView expandedStatus,
      @NonNull TextView expandedTitle, @NonNull View line) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnCollapse = btnCollapse;
    this.btnProfile = btnProfile;
    this.expandedAttachImage = expandedAttachImage;
    this.expandedAvatar = expandedAvatar;
    this.expandedHeader = expandedHeader;
    this.expandedImagePreview = expandedImagePreview;
    this.expandedImagePreviewContainer = expandedImagePreviewContainer;
    this.expandedInput = expandedInput;
    this.expandedProfileHeader = expandedProfileHeader;
    this.expandedProgress = expandedProgress;
    this.expandedRecycler = expandedRecycler;
    this.expandedRemoveImageBtn = expandedRemoveImageBtn;
    this.expandedSend = expandedSend;
    this.expandedStatus = expandedStatus;
    this.expandedTitle = expandedTitle;
    this.line = line;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutChatHeadExpandedBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the panel is inflated detached and without container
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutChatHeadExpandedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build the root's layout params during inflation. The root is
    // added by hand below, which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_chat_head_expanded, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutChatHeadExpandedBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the error.
    int id;
    // The lookups run in alphabetical order of id name, not in layout order. If expandedInput and
    // expandedSend were both absent, the search would stop at expandedInput, id would hold its
    // value, and no later id would be searched.
    missingId: {
      id = R.id.btnClose;
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnCollapse;
      ImageButton btnCollapse = ViewBindings.findChildViewById(rootView, id);
      if (btnCollapse == null) {
        break missingId;
      }

      id = R.id.btnProfile;
      ImageButton btnProfile = ViewBindings.findChildViewById(rootView, id);
      if (btnProfile == null) {
        break missingId;
      }

      id = R.id.expandedAttachImage;
      ImageButton expandedAttachImage = ViewBindings.findChildViewById(rootView, id);
      if (expandedAttachImage == null) {
        break missingId;
      }

      id = R.id.expandedAvatar;
      ShapeableImageView expandedAvatar = ViewBindings.findChildViewById(rootView, id);
      if (expandedAvatar == null) {
        break missingId;
      }

      id = R.id.expandedHeader;
      LinearLayout expandedHeader = ViewBindings.findChildViewById(rootView, id);
      if (expandedHeader == null) {
        break missingId;
      }

      id = R.id.expandedImagePreview;
      ImageView expandedImagePreview = ViewBindings.findChildViewById(rootView, id);
      if (expandedImagePreview == null) {
        break missingId;
      }

      id = R.id.expandedImagePreviewContainer;
      FrameLayout expandedImagePreviewContainer = ViewBindings.findChildViewById(rootView, id);
      if (expandedImagePreviewContainer == null) {
        break missingId;
      }

      id = R.id.expandedInput;
      EditText expandedInput = ViewBindings.findChildViewById(rootView, id);
      if (expandedInput == null) {
        break missingId;
      }

      id = R.id.expandedProfileHeader;
      LinearLayout expandedProfileHeader = ViewBindings.findChildViewById(rootView, id);
      if (expandedProfileHeader == null) {
        break missingId;
      }

      id = R.id.expandedProgress;
      ProgressBar expandedProgress = ViewBindings.findChildViewById(rootView, id);
      if (expandedProgress == null) {
        break missingId;
      }

      id = R.id.expandedRecycler;
      // The generic lookup casts at this assignment, so a view with this id that is not a
      // RecyclerView throws ClassCastException here instead of reaching the null check.
      RecyclerView expandedRecycler = ViewBindings.findChildViewById(rootView, id);
      if (expandedRecycler == null) {
        break missingId;
      }

      id = R.id.expandedRemoveImageBtn;
      ImageView expandedRemoveImageBtn = ViewBindings.findChildViewById(rootView, id);
      if (expandedRemoveImageBtn == null) {
        break missingId;
      }

      id = R.id.expandedSend;
      ImageButton expandedSend = ViewBindings.findChildViewById(rootView, id);
      if (expandedSend == null) {
        break missingId;
      }

      id = R.id.expandedStatus;
      TextView expandedStatus = ViewBindings.findChildViewById(rootView, id);
      if (expandedStatus == null) {
        break missingId;
      }

      id = R.id.expandedTitle;
      TextView expandedTitle = ViewBindings.findChildViewById(rootView, id);
      if (expandedTitle == null) {
        break missingId;
      }

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      // The arguments must follow the constructor's order exactly. Five ImageButtons, two
      // TextViews and two LinearLayouts share types, so swapping two of the same type would
      // compile yet bind the wrong view to a field.
      return new LayoutChatHeadExpandedBinding((LinearLayout) rootView, btnClose, btnCollapse,
          btnProfile, expandedAttachImage, expandedAvatar, expandedHeader, expandedImagePreview,
          expandedImagePreviewContainer, expandedInput, expandedProfileHeader, expandedProgress,
          expandedRecycler, expandedRemoveImageBtn, expandedSend, expandedStatus, expandedTitle,
          line);
    }
    // getResourceName gives the id's package:type/name form, so the message shows the readable
    // name rather than the raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
