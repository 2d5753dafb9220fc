/*
 * Binds a level row card made of an inner container, name, description and points texts, plus lock
 * and arrow icons. Callers get the card from getRoot and the six children from public fields. bind
 * finds all six under the root in a fixed order and throws before construction if any is absent,
 * so no field is null.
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

public final class RowGameLevelBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * ivArrow and ivLock are separate ImageViews, so both must exist in the layout even if a caller
   * hides one of them.
   */
  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final ImageView ivLock;

  /**
   * levelContainer is a child LinearLayout found by ID, distinct from the card root returned by
   * getRoot.
   */
  @NonNull
  public final LinearLayout levelContainer;

  @NonNull
  public final TextView tvLevelDesc;

  @NonNull
  public final TextView tvLevelName;

  @NonNull
  public final TextView tvLevelPoints;

  private RowGameLevelBinding(@NonNull MaterialCardView rootView, @NonNull ImageView ivArrow,
      @NonNull ImageView ivLock, @NonNull LinearLayout levelContainer,
      @NonNull TextView tvLevelDesc, @NonNull TextView tvLevelName,
      @NonNull TextView tvLevelPoints) {
    this.rootView = rootView;
    this.ivArrow = ivArrow;
    this.ivLock = ivLock;
    this.levelContainer = levelContainer;
    this.tvLevelDesc = tvLevelDesc;
    this.tvLevelName = tvLevelName;
    this.tvLevelPoints = tvLevelPoints;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RowGameLevelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowGameLevelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the card as the returned view; the parent only
    // informs layout params, and a true attachToParent needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.row_game_level, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowGameLevelBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its ID for the error message.
    int id;
    // Lookups go ivArrow, ivLock, levelContainer, tvLevelDesc, tvLevelName, tvLevelPoints; the
    // first null result stops the block with id left at that child's value.
    missingId: {
      id = R.id.ivArrow;
      ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.ivLock;
      ImageView ivLock = ViewBindings.findChildViewById(rootView, id);
      if (ivLock == null) {
        break missingId;
      }

      id = R.id.levelContainer;
      LinearLayout levelContainer = ViewBindings.findChildViewById(rootView, id);
      if (levelContainer == null) {
        break missingId;
      }

      id = R.id.tvLevelDesc;
      TextView tvLevelDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvLevelDesc == null) {
        break missingId;
      }

      id = R.id.tvLevelName;
      TextView tvLevelName = ViewBindings.findChildViewById(rootView, id);
      if (tvLevelName == null) {
        break missingId;
      }

      id = R.id.tvLevelPoints;
      TextView tvLevelPoints = ViewBindings.findChildViewById(rootView, id);
      if (tvLevelPoints == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded; the root cast can still throw
      // ClassCastException if the layout root is not a MaterialCardView.
      return new RowGameLevelBinding((MaterialCardView) rootView, ivArrow, ivLock, levelContainer,
          tvLevelDesc, tvLevelName, tvLevelPoints);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
