/*
 * Binds item_member, a LinearLayout row with an avatar, name and status texts, admin and message
 * image views, and an online badge typed as a plain View. Both inflate overloads produce the row
 * from item_member and hand it to bind. bind resolves six ids in a fixed order and stops at the
 * first one missing, turning it into a NullPointerException whose message carries that id's
 * resource name. A returned binding therefore holds all six views non-null, and getRoot gives back
 * the same view that was passed to bind.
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
import com.google.android.material.imageview.ShapeableImageView;

public final class ItemMemberBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView memberAdminBtn;

  @NonNull
  public final ShapeableImageView memberAvatar;

  @NonNull
  public final ImageView memberMessageBtn;

  @NonNull
  public final TextView memberName;

  /**
   * Kept as a plain View, so only View methods such as setVisibility are available on it without a
   * cast.
   */
  @NonNull
  public final View memberOnlineBadge;

  @NonNull
  public final TextView memberStatus;

  private ItemMemberBinding(@NonNull LinearLayout rootView, @NonNull ImageView memberAdminBtn,
      @NonNull ShapeableImageView memberAvatar, @NonNull ImageView memberMessageBtn,
      @NonNull TextView memberName, @NonNull View memberOnlineBadge,
      @NonNull TextView memberStatus) {
    this.rootView = rootView;
    this.memberAdminBtn = memberAdminBtn;
    this.memberAvatar = memberAvatar;
    this.memberMessageBtn = memberMessageBtn;
    this.memberName = memberName;
    this.memberOnlineBadge = memberOnlineBadge;
    this.memberStatus = memberStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMemberBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): no container layout params and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, but a non-null parent still supplies the root's layout params. The
    // manual addView below runs only for attachToParent, and a null parent in that case fails
    // there.
    View root = inflater.inflate(R.layout.item_member, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMemberBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the error.
    int id;
    // The six lookups run alphabetically by id name. If memberName and memberStatus were both
    // missing, the error would name memberName, because the block is left at the first miss while
    // id still holds that value.
    missingId: {
      id = R.id.memberAdminBtn;
      ImageView memberAdminBtn = ViewBindings.findChildViewById(rootView, id);
      if (memberAdminBtn == null) {
        break missingId;
      }

      id = R.id.memberAvatar;
      ShapeableImageView memberAvatar = ViewBindings.findChildViewById(rootView, id);
      if (memberAvatar == null) {
        break missingId;
      }

      id = R.id.memberMessageBtn;
      ImageView memberMessageBtn = ViewBindings.findChildViewById(rootView, id);
      if (memberMessageBtn == null) {
        break missingId;
      }

      id = R.id.memberName;
      TextView memberName = ViewBindings.findChildViewById(rootView, id);
      if (memberName == null) {
        break missingId;
      }

      id = R.id.memberOnlineBadge;
      View memberOnlineBadge = ViewBindings.findChildViewById(rootView, id);
      if (memberOnlineBadge == null) {
        break missingId;
      }

      id = R.id.memberStatus;
      TextView memberStatus = ViewBindings.findChildViewById(rootView, id);
      if (memberStatus == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a LinearLayout. The argument order must
      // match the constructor: memberAdminBtn and memberMessageBtn share a type, so swapping them
      // would compile but bind each field to the other view.
      return new ItemMemberBinding((LinearLayout) rootView, memberAdminBtn, memberAvatar,
          memberMessageBtn, memberName, memberOnlineBadge, memberStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
