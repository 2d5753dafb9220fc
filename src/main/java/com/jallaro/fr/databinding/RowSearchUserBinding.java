/*
 * Holds typed references to the three required children of an inflated row_search_user layout,
 * whose root is a LinearLayout. The inflate overloads create the tree and pass it to bind. bind
 * checks each child in turn and returns a binding only when all three are found; otherwise it
 * throws an exception naming the first missing ID.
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

public final class RowSearchUserBinding implements ViewBinding {
  /**
   * Returned by getRoot; the three child fields are found under it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView phoneText;

  /**
   * Private, so construction goes through bind's lookups.
   */
  private RowSearchUserBinding(@NonNull LinearLayout rootView, @NonNull ImageView avatarImage,
      @NonNull TextView nameText, @NonNull TextView phoneText) {
    this.rootView = rootView;
    this.avatarImage = avatarImage;
    this.nameText = nameText;
    this.phoneText = phoneText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowSearchUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowSearchUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.row_search_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind throws if the inflated layout is missing any of the three children.
    return bind(root);
  }

  @NonNull
  public static RowSearchUserBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its resource name.
    int id;
    // id is updated before each lookup, so after a break it holds the failing ID. For example, if
    // nameText is absent, id is R.id.nameText and phoneText is never looked up.
    missingId: {
      id = R.id.avatarImage;
      ImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.nameText;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.phoneText;
      TextView phoneText = ViewBindings.findChildViewById(rootView, id);
      if (phoneText == null) {
        break missingId;
      }

      // Unchecked cast to LinearLayout; any other root type throws ClassCastException.
      return new RowSearchUserBinding((LinearLayout) rootView, avatarImage, nameText, phoneText);
    }
    // Only reached through a break; the ID is converted to its name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
