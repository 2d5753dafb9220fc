/*
 * Binds a player stats row card that holds a shaped avatar image and rank, name, points and badges
 * text views. bind collects the five children in order and throws with the first missing ID. Both
 * inflate forms return through bind, so callers always get a fully populated instance.
 */
package com.jallaro.fr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jallaro.fr.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;

public final class RowGamePlayerStatBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Typed as ShapeableImageView rather than ImageView, so the view with this ID must be that
   * Material class or a subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ShapeableImageView ivRowAvatar;

  @NonNull
  public final TextView tvRowBadges;

  @NonNull
  public final TextView tvRowName;

  @NonNull
  public final TextView tvRowPoints;

  @NonNull
  public final TextView tvRowRank;

  private RowGamePlayerStatBinding(@NonNull MaterialCardView rootView,
      @NonNull ShapeableImageView ivRowAvatar, @NonNull TextView tvRowBadges,
      @NonNull TextView tvRowName, @NonNull TextView tvRowPoints, @NonNull TextView tvRowRank) {
    this.rootView = rootView;
    this.ivRowAvatar = ivRowAvatar;
    this.tvRowBadges = tvRowBadges;
    this.tvRowName = tvRowName;
    this.tvRowPoints = tvRowPoints;
    this.tvRowRank = tvRowRank;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RowGamePlayerStatBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching; the caller adds getRoot() to a container itself
    // if needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowGamePlayerStatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never delegated to the inflater, so the returned root is the card itself; a
    // true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.row_game_player_stat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowGamePlayerStatBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its ID for the error message.
    int id;
    // Children are checked avatar first and rank last, so with both missing the avatar's ID is the
    // one reported.
    missingId: {
      id = R.id.ivRowAvatar;
      ShapeableImageView ivRowAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivRowAvatar == null) {
        break missingId;
      }

      id = R.id.tvRowBadges;
      TextView tvRowBadges = ViewBindings.findChildViewById(rootView, id);
      if (tvRowBadges == null) {
        break missingId;
      }

      id = R.id.tvRowName;
      TextView tvRowName = ViewBindings.findChildViewById(rootView, id);
      if (tvRowName == null) {
        break missingId;
      }

      id = R.id.tvRowPoints;
      TextView tvRowPoints = ViewBindings.findChildViewById(rootView, id);
      if (tvRowPoints == null) {
        break missingId;
      }

      id = R.id.tvRowRank;
      TextView tvRowRank = ViewBindings.findChildViewById(rootView, id);
      if (tvRowRank == null) {
        break missingId;
      }

      return new RowGamePlayerStatBinding((MaterialCardView) rootView, ivRowAvatar, tvRowBadges,
          tvRowName, tvRowPoints, tvRowRank);
    }
    // The failure surfaces as a NullPointerException whose message ends with the resource entry
    // name, for example id/tvRowPoints when that text view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
