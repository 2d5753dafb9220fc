/*
 * Binds fragment_game_testaments, a ScrollView root with seven required descendants: two
 * MaterialCardViews, two ImageViews and three TextViews. inflate builds the tree and passes it to
 * bind, and bind can also be called directly on an existing tree. Each child is looked up in
 * declaration order, and the first one not found makes bind throw with that view's resource name.
 * Every public field of a returned instance is therefore non-null and fixed for the instance's
 * lifetime.
 */
package com.jallaro.fr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jallaro.fr.R;
import com.google.android.material.card.MaterialCardView;

public final class FragmentGameTestamentsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialCardView cardAncien;

  @NonNull
  public final MaterialCardView cardNouveau;

  @NonNull
  public final ImageView ivAncienLock;

  @NonNull
  public final ImageView ivNouveauLock;

  @NonNull
  public final TextView tvAncienStatus;

  @NonNull
  public final TextView tvLevelTitle;

  @NonNull
  public final TextView tvNouveauStatus;

  private FragmentGameTestamentsBinding(@NonNull ScrollView rootView,
      @NonNull MaterialCardView cardAncien, @NonNull MaterialCardView cardNouveau,
      @NonNull ImageView ivAncienLock, @NonNull ImageView ivNouveauLock,
      @NonNull TextView tvAncienStatus, @NonNull TextView tvLevelTitle,
      @NonNull TextView tvNouveauStatus) {
    this.rootView = rootView;
    this.cardAncien = cardAncien;
    this.cardNouveau = cardNouveau;
    this.ivAncienLock = ivAncienLock;
    this.ivNouveauLock = ivNouveauLock;
    this.tvAncienStatus = tvAncienStatus;
    this.tvLevelTitle = tvLevelTitle;
    this.tvNouveauStatus = tvNouveauStatus;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGameTestamentsBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the inflated root detached, with no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGameTestamentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params are taken from parent if given, while attachment waits for the check below.
    View root = inflater.inflate(R.layout.fragment_game_testaments, parent, false);
    if (attachToParent) {
      // Attaching requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGameTestamentsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the error.
    int id;
    // The seven lookups follow field order, so with cardNouveau and ivAncienLock both absent, the
    // exception names cardNouveau.
    missingId: {
      id = R.id.cardAncien;
      MaterialCardView cardAncien = ViewBindings.findChildViewById(rootView, id);
      if (cardAncien == null) {
        break missingId;
      }

      id = R.id.cardNouveau;
      MaterialCardView cardNouveau = ViewBindings.findChildViewById(rootView, id);
      if (cardNouveau == null) {
        break missingId;
      }

      id = R.id.ivAncienLock;
      ImageView ivAncienLock = ViewBindings.findChildViewById(rootView, id);
      if (ivAncienLock == null) {
        break missingId;
      }

      id = R.id.ivNouveauLock;
      ImageView ivNouveauLock = ViewBindings.findChildViewById(rootView, id);
      if (ivNouveauLock == null) {
        break missingId;
      }

      id = R.id.tvAncienStatus;
      TextView tvAncienStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvAncienStatus == null) {
        break missingId;
      }

      id = R.id.tvLevelTitle;
      TextView tvLevelTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLevelTitle == null) {
        break missingId;
      }

      id = R.id.tvNouveauStatus;
      TextView tvNouveauStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvNouveauStatus == null) {
        break missingId;
      }

      // Built only after all seven views are found; a root that is not a ScrollView throws
      // ClassCastException here.
      return new FragmentGameTestamentsBinding((ScrollView) rootView, cardAncien, cardNouveau,
          ivAncienLock, ivNouveauLock, tvAncienStatus, tvLevelTitle, tvNouveauStatus);
    }
    // The message ends with the resource name of whichever id the block broke on.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
