/*
 * Binds a badge card that shows an icon with the badge name, description and a context line. The
 * two inflate overloads and bind form one chain ending in the private constructor. bind checks the
 * four children in a fixed order and throws on the first missing one.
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

public final class RowGameBadgeBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView ivBadgeIcon;

  @NonNull
  public final TextView tvBadgeContext;

  @NonNull
  public final TextView tvBadgeDesc;

  @NonNull
  public final TextView tvBadgeName;

  /**
   * Private, so every instance comes from bind, which only constructs once all four children were
   * found.
   */
  private RowGameBadgeBinding(@NonNull MaterialCardView rootView, @NonNull ImageView ivBadgeIcon,
      @NonNull TextView tvBadgeContext, @NonNull TextView tvBadgeDesc,
      @NonNull TextView tvBadgeName) {
    this.rootView = rootView;
    this.ivBadgeIcon = ivBadgeIcon;
    this.tvBadgeContext = tvBadgeContext;
    this.tvBadgeDesc = tvBadgeDesc;
    this.tvBadgeName = tvBadgeName;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RowGameBadgeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowGameBadgeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is handled by the addView below, not by the inflater, so the result is always
    // the badge card; attaching requires a non-null parent.
    View root = inflater.inflate(R.layout.row_game_badge, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowGameBadgeBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its ID for the error message.
    int id;
    // If ivBadgeIcon is present but tvBadgeContext is not, id is tvBadgeContext at the break, and
    // that name appears in the exception.
    missingId: {
      id = R.id.ivBadgeIcon;
      ImageView ivBadgeIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivBadgeIcon == null) {
        break missingId;
      }

      id = R.id.tvBadgeContext;
      TextView tvBadgeContext = ViewBindings.findChildViewById(rootView, id);
      if (tvBadgeContext == null) {
        break missingId;
      }

      id = R.id.tvBadgeDesc;
      TextView tvBadgeDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvBadgeDesc == null) {
        break missingId;
      }

      id = R.id.tvBadgeName;
      TextView tvBadgeName = ViewBindings.findChildViewById(rootView, id);
      if (tvBadgeName == null) {
        break missingId;
      }

      // The root cast expects a MaterialCardView at the top of row_game_badge; any other root type
      // throws ClassCastException here.
      return new RowGameBadgeBinding((MaterialCardView) rootView, ivBadgeIcon, tvBadgeContext,
          tvBadgeDesc, tvBadgeName);
    }
    // The name is resolved through the root's own Resources, so the message ends with the entry of
    // the missing view, such as id/tvBadgeDesc.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
