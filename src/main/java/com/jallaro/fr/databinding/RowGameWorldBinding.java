/*
 * Holds typed references to the children of an inflated row_game_world layout, whose root is a
 * MaterialCardView, so callers can reach those views without repeated lookups. Both inflate
 * overloads build the view tree and then hand it to bind. bind is the only path to the private
 * constructor, so each public field is set once from a checked lookup and is never reassigned. If
 * any required child is absent, bind throws an exception that names the first absent ID instead of
 * returning a partly filled binding.
 */
package com.jallaro.fr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jallaro.fr.R;
import com.google.android.material.card.MaterialCardView;

public final class RowGameWorldBinding implements ViewBinding {
  /**
   * Same object the caller receives from getRoot; the child views in the fields below are looked
   * up under it.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView ivWorldLock;

  @NonNull
  public final ProgressBar progressWorld;

  @NonNull
  public final TextView tvWorldName;

  @NonNull
  public final TextView tvWorldNumber;

  @NonNull
  public final TextView tvWorldQuestions;

  @NonNull
  public final LinearLayout worldContainer;

  /**
   * Private, so instances come only from bind after all six lookups have succeeded; the arguments
   * are stored as given.
   */
  private RowGameWorldBinding(@NonNull MaterialCardView rootView, @NonNull ImageView ivWorldLock,
      @NonNull ProgressBar progressWorld, @NonNull TextView tvWorldName,
      @NonNull TextView tvWorldNumber, @NonNull TextView tvWorldQuestions,
      @NonNull LinearLayout worldContainer) {
    this.rootView = rootView;
    this.ivWorldLock = ivWorldLock;
    this.progressWorld = progressWorld;
    this.tvWorldName = tvWorldName;
    this.tvWorldNumber = tvWorldNumber;
    this.tvWorldQuestions = tvWorldQuestions;
    this.worldContainer = worldContainer;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the root gets no layout params derived from a
   * parent until it is added somewhere.
   */
  @NonNull
  public static RowGameWorldBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is passed to the inflater only to shape the root's layout params, while attaching is
   * done separately with addView; so attachToParent set to true needs a non-null parent.
   */
  @NonNull
  public static RowGameWorldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.row_game_world, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Routing through bind means a layout missing any required child fails right here rather than
    // later at first use.
    return bind(root);
  }

  @NonNull
  public static RowGameWorldBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its resource name.
    int id;
    // The labeled block lets any failed lookup jump straight to the throw while id still holds the
    // ID just tried. For example, if progressWorld is missing, id is R.id.progressWorld at the
    // break.
    missingId: {
      id = R.id.ivWorldLock;
      ImageView ivWorldLock = ViewBindings.findChildViewById(rootView, id);
      if (ivWorldLock == null) {
        break missingId;
      }

      id = R.id.progressWorld;
      ProgressBar progressWorld = ViewBindings.findChildViewById(rootView, id);
      if (progressWorld == null) {
        break missingId;
      }

      id = R.id.tvWorldName;
      TextView tvWorldName = ViewBindings.findChildViewById(rootView, id);
      if (tvWorldName == null) {
        break missingId;
      }

      id = R.id.tvWorldNumber;
      TextView tvWorldNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvWorldNumber == null) {
        break missingId;
      }

      id = R.id.tvWorldQuestions;
      TextView tvWorldQuestions = ViewBindings.findChildViewById(rootView, id);
      if (tvWorldQuestions == null) {
        break missingId;
      }

      id = R.id.worldContainer;
      LinearLayout worldContainer = ViewBindings.findChildViewById(rootView, id);
      if (worldContainer == null) {
        break missingId;
      }

      // Casts the root without checking its type, so a root that is not a MaterialCardView raises
      // ClassCastException instead of the missing-view error.
      return new RowGameWorldBinding((MaterialCardView) rootView, ivWorldLock, progressWorld,
          tvWorldName, tvWorldNumber, tvWorldQuestions, worldContainer);
    }
    // Reached only through a break; getResourceName turns the numeric id into its resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
