/*
 * Binds layout_chat_head, a FrameLayout holding an icon image and a badge text view. The inflate
 * overloads load layout_chat_head and pass its root to bind. bind requires both children by id and
 * throws an exception naming the first one not found. getRoot returns the FrameLayout that was
 * handed to bind.
 */
package com.jallaro.fr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jallaro.fr.R;

public final class LayoutChatHeadBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView chatHeadBadge;

  @NonNull
  public final ImageView chatHeadIcon;

  private LayoutChatHeadBinding(@NonNull FrameLayout rootView, @NonNull TextView chatHeadBadge,
      @NonNull ImageView chatHeadIcon) {
    this.rootView = rootView;
    this.chatHeadBadge = chatHeadBadge;
    this.chatHeadIcon = chatHeadIcon;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutChatHeadBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false), giving a detached root with no container
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutChatHeadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by hand below so the parent can supply layout params without the inflater
    // adding the view; a null parent is only allowed when attachToParent is false.
    View root = inflater.inflate(R.layout.layout_chat_head, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutChatHeadBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the error.
    int id;
    // chatHeadBadge is searched first, so when both views are missing the error names
    // chatHeadBadge.
    missingId: {
      id = R.id.chatHeadBadge;
      TextView chatHeadBadge = ViewBindings.findChildViewById(rootView, id);
      if (chatHeadBadge == null) {
        break missingId;
      }

      id = R.id.chatHeadIcon;
      ImageView chatHeadIcon = ViewBindings.findChildViewById(rootView, id);
      if (chatHeadIcon == null) {
        break missingId;
      }

      // The cast assumes a FrameLayout root; any other root type throws ClassCastException here.
      return new LayoutChatHeadBinding((FrameLayout) rootView, chatHeadBadge, chatHeadIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
