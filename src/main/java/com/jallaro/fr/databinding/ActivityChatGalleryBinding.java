/*
 * Binds the chat gallery screen, whose LinearLayout root holds close and download buttons, a
 * title, an image counter and a ViewPager2 for paging. inflate builds the layout and optionally
 * adds it to a parent, then bind looks up all five views by id and stores them in final fields. A
 * missing view stops bind with a NullPointerException that names the missing id, so a returned
 * binding always has every field set.
 */
package com.jallaro.fr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.jallaro.fr.R;

public final class ActivityChatGalleryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final ImageButton btnDownload;

  /**
   * The ViewPager2 is held as found; supplying its adapter and pages is up to the caller.
   */
  @NonNull
  public final ViewPager2 galleryPager;

  @NonNull
  public final TextView galleryTitle;

  @NonNull
  public final TextView imageCounter;

  private ActivityChatGalleryBinding(@NonNull final LinearLayout rootView,
      @NonNull final ImageButton btnClose, @NonNull final ImageButton btnDownload,
      @NonNull final ViewPager2 galleryPager, @NonNull final TextView galleryTitle,
      @NonNull final TextView imageCounter) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnDownload = btnDownload;
    this.galleryPager = galleryPager;
    this.galleryTitle = galleryTitle;
    this.imageCounter = imageCounter;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChatGalleryBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChatGalleryBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Inflating against parent without attaching means bind gets the layout root, not the parent,
    // while the root still picks up layout parameters from parent when one is given.
    final View root = inflater.inflate(R.layout.activity_chat_gallery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChatGalleryBinding bind(@NonNull final View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Checked in the order btnClose, btnDownload, galleryPager, galleryTitle, imageCounter; the
    // first null ends the search, so a layout lacking both galleryTitle and imageCounter reports
    // galleryTitle.
    missingId: {
      id = R.id.btnClose;
      final ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnDownload;
      final ImageButton btnDownload = ViewBindings.findChildViewById(rootView, id);
      if (btnDownload == null) {
        break missingId;
      }

      id = R.id.galleryPager;
      final ViewPager2 galleryPager = ViewBindings.findChildViewById(rootView, id);
      if (galleryPager == null) {
        break missingId;
      }

      id = R.id.galleryTitle;
      final TextView galleryTitle = ViewBindings.findChildViewById(rootView, id);
      if (galleryTitle == null) {
        break missingId;
      }

      id = R.id.imageCounter;
      final TextView imageCounter = ViewBindings.findChildViewById(rootView, id);
      if (imageCounter == null) {
        break missingId;
      }

      // Throws ClassCastException if the view handed to bind is not a LinearLayout.
      return new ActivityChatGalleryBinding((LinearLayout) rootView, btnClose, btnDownload,
          galleryPager, galleryTitle, imageCounter);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
