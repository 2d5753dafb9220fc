/*
 * Holds typed references to the children of an inflated row_sermon_album layout, whose root is a
 * MaterialCardView. Both inflate overloads delegate to bind, which looks up five children and
 * builds the binding only when all five are found. cardFeed is not looked up: it is the root
 * itself, so it and getRoot return the same card. Any missing lookup makes bind throw an exception
 * naming that ID.
 */
package com.jallaro.fr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jallaro.fr.R;
import com.google.android.material.card.MaterialCardView;

public final class RowSermonAlbumBinding implements ViewBinding {
  /**
   * Also stored in cardFeed, so both fields refer to one object.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final RelativeLayout albumCard;

  @NonNull
  public final ImageView albumThumb;

  @NonNull
  public final TextView albumTitle;

  /**
   * Typed as plain View, so bind only requires that a view with that ID exists, whatever its
   * class.
   */
  @NonNull
  public final View bgGradient;

  /**
   * Same instance as rootView; bind assigns it from the root rather than searching for it.
   */
  @NonNull
  public final MaterialCardView cardFeed;

  @NonNull
  public final View selectedDot;

  /**
   * Private, so instances come only from bind after its five lookups succeed.
   */
  private RowSermonAlbumBinding(@NonNull MaterialCardView rootView,
      @NonNull RelativeLayout albumCard, @NonNull ImageView albumThumb,
      @NonNull TextView albumTitle, @NonNull View bgGradient, @NonNull MaterialCardView cardFeed,
      @NonNull View selectedDot) {
    this.rootView = rootView;
    this.albumCard = albumCard;
    this.albumThumb = albumThumb;
    this.albumTitle = albumTitle;
    this.bgGradient = bgGradient;
    this.cardFeed = cardFeed;
    this.selectedDot = selectedDot;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RowSermonAlbumBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowSermonAlbumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.row_sermon_album, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind rejects a tree missing any of the five looked-up children.
    return bind(root);
  }

  @NonNull
  public static RowSermonAlbumBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its resource name.
    int id;
    // Each lookup sets id first, so after a break id holds the failing ID. For example, if
    // bgGradient is missing, the selectedDot lookup is skipped and id is R.id.bgGradient.
    missingId: {
      id = R.id.albumCard;
      RelativeLayout albumCard = ViewBindings.findChildViewById(rootView, id);
      if (albumCard == null) {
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

      id = R.id.bgGradient;
      View bgGradient = ViewBindings.findChildViewById(rootView, id);
      if (bgGradient == null) {
        break missingId;
      }

      // The root is reused instead of being searched for, so no ID check applies and a
      // non-MaterialCardView root throws ClassCastException here.
      MaterialCardView cardFeed = (MaterialCardView) rootView;

      id = R.id.selectedDot;
      View selectedDot = ViewBindings.findChildViewById(rootView, id);
      if (selectedDot == null) {
        break missingId;
      }

      return new RowSermonAlbumBinding((MaterialCardView) rootView, albumCard, albumThumb,
          albumTitle, bgGradient, cardFeed, selectedDot);
    }
    // Reached only by break; the message carries the resource name of the first missing child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
