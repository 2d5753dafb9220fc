/*
 * Binds an album grid card: the card itself plus its description, thumbnail and title views, found
 * once in bind so a row can reuse them. Both inflate overloads go through bind, and bind either
 * returns an instance with every field set or throws.
 */
package com.jallaro.fr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jallaro.fr.R;
import com.google.android.material.card.MaterialCardView;

public final class RowAlbumGridBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * albumCard is the root card itself, not a child, so albumCard and getRoot return the same
   * object.
   */
  @NonNull
  public final MaterialCardView albumCard;

  @NonNull
  public final TextView albumDescription;

  @NonNull
  public final ImageView albumThumb;

  @NonNull
  public final TextView albumTitle;

  private RowAlbumGridBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView albumCard, @NonNull TextView albumDescription,
      @NonNull ImageView albumThumb, @NonNull TextView albumTitle) {
    this.rootView = rootView;
    this.albumCard = albumCard;
    this.albumDescription = albumDescription;
    this.albumThumb = albumThumb;
    this.albumTitle = albumTitle;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RowAlbumGridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowAlbumGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false to the inflater even when attaching, so parent only lends layout params; a true
    // attachToParent with a null parent throws from addView.
    View root = inflater.inflate(R.layout.row_album_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowAlbumGridBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its ID for the error message.
    int id;
    missingId: {
      // No lookup happens for albumCard, so it can never be reported missing; a root that is not a
      // MaterialCardView fails this cast with ClassCastException before any child is checked.
      MaterialCardView albumCard = (MaterialCardView) rootView;

      id = R.id.albumDescription;
      TextView albumDescription = ViewBindings.findChildViewById(rootView, id);
      if (albumDescription == null) {
        break missingId;
      }

      id = R.id.albumThumb;
      ImageView albumThumb = ViewBindings.findChildViewById(rootView, id);
      if (albumThumb == null) {
        break missingId;
      }

      id = R.id.albumTitle;
      TextView albumTitle = ViewBindings.findChildViewById(rootView, id);
      if (albumTitle == null) {
        break missingId;
      }

      return new RowAlbumGridBinding((MaterialCardView) rootView, albumCard, albumDescription,
          albumThumb, albumTitle);
    }
    // Reached only through a break, with id still holding the first missing child in check order:
    // description, then thumbnail, then title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
