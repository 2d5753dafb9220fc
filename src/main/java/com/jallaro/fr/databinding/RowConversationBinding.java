/*
 * Holds a conversation list row rooted in a LinearLayout, with the avatar, name, last message,
 * time, unread and online badge views. Callers use inflate, or bind for a view they already have.
 * bind resolves all six children in turn and throws on the first one absent, so a returned
 * instance has no null field.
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

public final class RowConversationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final TextView lastMessageText;

  @NonNull
  public final TextView nameText;

  /**
   * onlineBadge is typed only as View, so any widget type carrying that ID satisfies bind; callers
   * get plain View methods such as visibility, and nothing widget-specific without a cast.
   */
  @NonNull
  public final View onlineBadge;

  @NonNull
  public final TextView timeText;

  /**
   * Unlike onlineBadge, unreadBadge is a TextView, so the view with that ID must be a TextView or
   * subclass and its content is set as text.
   */
  @NonNull
  public final TextView unreadBadge;

  private RowConversationBinding(@NonNull LinearLayout rootView, @NonNull ImageView avatarImage,
      @NonNull TextView lastMessageText, @NonNull TextView nameText, @NonNull View onlineBadge,
      @NonNull TextView timeText, @NonNull TextView unreadBadge) {
    this.rootView = rootView;
    this.avatarImage = avatarImage;
    this.lastMessageText = lastMessageText;
    this.nameText = nameText;
    this.onlineBadge = onlineBadge;
    this.timeText = timeText;
    this.unreadBadge = unreadBadge;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowConversationBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowConversationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false, so attaching happens only through the explicit addView below; a true
    // attachToParent with a null parent throws there.
    View root = inflater.inflate(R.layout.row_conversation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowConversationBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its ID for the error message.
    int id;
    missingId: {
      id = R.id.avatarImage;
      ImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.lastMessageText;
      TextView lastMessageText = ViewBindings.findChildViewById(rootView, id);
      if (lastMessageText == null) {
        break missingId;
      }

      id = R.id.nameText;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.onlineBadge;
      View onlineBadge = ViewBindings.findChildViewById(rootView, id);
      if (onlineBadge == null) {
        break missingId;
      }

      id = R.id.timeText;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = R.id.unreadBadge;
      TextView unreadBadge = ViewBindings.findChildViewById(rootView, id);
      if (unreadBadge == null) {
        break missingId;
      }

      // The cast of the root to LinearLayout runs only after all six lookups succeed, so a wrong
      // root type surfaces as ClassCastException rather than the missing-view error.
      return new RowConversationBinding((LinearLayout) rootView, avatarImage, lastMessageText,
          nameText, onlineBadge, timeText, unreadBadge);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
