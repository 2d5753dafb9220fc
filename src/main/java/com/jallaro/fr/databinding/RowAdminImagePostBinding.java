/*
 * Wraps one inflated row_admin_image_post card and holds typed references to its six required
 * children, so callers can fill the author, avatar, image, preview text and see-more views without
 * repeated lookups. Both inflate overloads end in bind, and bind is the only caller of the private
 * constructor. bind checks each child in a fixed order and either returns an instance with every
 * field set or throws.
 */
package com.jallaro.fr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jallaro.fr.R;
import com.google.android.material.card.MaterialCardView;

public final class RowAdminImagePostBinding implements ViewBinding {
  /**
   * Exposed only through getRoot as the card itself; bind casts the passed view to
   * MaterialCardView, so a layout whose root is another type fails there with a
   * ClassCastException.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView adminPostAuthor;

  @NonNull
  public final ImageView adminPostAvatar;

  @NonNull
  public final ImageView adminPostImage;

  @NonNull
  public final TextView adminPostSeeMore;

  @NonNull
  public final LinearLayout adminPostTextOverlay;

  @NonNull
  public final TextView adminPostTextPreview;

  private RowAdminImagePostBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView adminPostAuthor, @NonNull ImageView adminPostAvatar,
      @NonNull ImageView adminPostImage, @NonNull TextView adminPostSeeMore,
      @NonNull LinearLayout adminPostTextOverlay, @NonNull TextView adminPostTextPreview) {
    this.rootView = rootView;
    this.adminPostAuthor = adminPostAuthor;
    this.adminPostAvatar = adminPostAvatar;
    this.adminPostImage = adminPostImage;
    this.adminPostSeeMore = adminPostSeeMore;
    this.adminPostTextOverlay = adminPostTextOverlay;
    this.adminPostTextPreview = adminPostTextPreview;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RowAdminImagePostBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowAdminImagePostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater: parent only supplies layout params here, and
    // attaching is done by hand below, so a true attachToParent needs a non-null parent or addView
    // throws.
    View root = inflater.inflate(R.layout.row_admin_image_post, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowAdminImagePostBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its ID for the error message.
    int id;
    // Checks run in declaration order, so when several children are missing the first one checked
    // is named in the error; with both adminPostAuthor and adminPostImage absent, adminPostAuthor
    // is reported.
    missingId: {
      id = R.id.adminPostAuthor;
      TextView adminPostAuthor = ViewBindings.findChildViewById(rootView, id);
      if (adminPostAuthor == null) {
        break missingId;
      }

      id = R.id.adminPostAvatar;
      ImageView adminPostAvatar = ViewBindings.findChildViewById(rootView, id);
      if (adminPostAvatar == null) {
        break missingId;
      }

      id = R.id.adminPostImage;
      ImageView adminPostImage = ViewBindings.findChildViewById(rootView, id);
      if (adminPostImage == null) {
        break missingId;
      }

      id = R.id.adminPostSeeMore;
      TextView adminPostSeeMore = ViewBindings.findChildViewById(rootView, id);
      if (adminPostSeeMore == null) {
        break missingId;
      }

      id = R.id.adminPostTextOverlay;
      LinearLayout adminPostTextOverlay = ViewBindings.findChildViewById(rootView, id);
      if (adminPostTextOverlay == null) {
        break missingId;
      }

      id = R.id.adminPostTextPreview;
      TextView adminPostTextPreview = ViewBindings.findChildViewById(rootView, id);
      if (adminPostTextPreview == null) {
        break missingId;
      }

      return new RowAdminImagePostBinding((MaterialCardView) rootView, adminPostAuthor,
          adminPostAvatar, adminPostImage, adminPostSeeMore, adminPostTextOverlay,
          adminPostTextPreview);
    }
    // getResourceName returns the package:type/entry form, so a missing adminPostSeeMore is
    // reported with a name ending in id/adminPostSeeMore.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
