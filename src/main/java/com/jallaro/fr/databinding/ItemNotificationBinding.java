/*
 * Binds item_notification, whose LinearLayout root carries an icon, title, body, time and an
 * unread dot. bind looks up five children by id and stops with a NullPointerException naming the
 * first one absent. notifRoot is not looked up at all but taken from the root itself. The inflate
 * overloads load item_notification and pass the view to bind, so every path to a binding goes
 * through the same checks.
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

public final class ItemNotificationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView notifBody;

  @NonNull
  public final ImageView notifIcon;

  /**
   * The same object as rootView, so a listener or background set through it applies to the whole
   * row, and getRoot returns this view too.
   */
  @NonNull
  public final LinearLayout notifRoot;

  @NonNull
  public final TextView notifTime;

  @NonNull
  public final TextView notifTitle;

  @NonNull
  public final View notifUnreadDot;

  private ItemNotificationBinding(@NonNull LinearLayout rootView, @NonNull TextView notifBody,
      @NonNull ImageView notifIcon, @NonNull LinearLayout notifRoot, @NonNull TextView notifTime,
      @NonNull TextView notifTitle, @NonNull View notifUnreadDot) {
    this.rootView = rootView;
    this.notifBody = notifBody;
    this.notifIcon = notifIcon;
    this.notifRoot = notifRoot;
    this.notifTime = notifTime;
    this.notifTitle = notifTitle;
    this.notifUnreadDot = notifUnreadDot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent lends the root its layout params even though inflation never attaches.
    // Attaching happens only through addView below, which needs that parent to be non-null.
    View root = inflater.inflate(R.layout.item_notification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNotificationBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the error.
    int id;
    // Ids are checked in alphabetical order of name, and id records the current one so that a
    // break reports exactly the view that was absent.
    missingId: {
      id = R.id.notifBody;
      TextView notifBody = ViewBindings.findChildViewById(rootView, id);
      if (notifBody == null) {
        break missingId;
      }

      id = R.id.notifIcon;
      ImageView notifIcon = ViewBindings.findChildViewById(rootView, id);
      if (notifIcon == null) {
        break missingId;
      }

      // findChildViewById searches only below the root, so a lookup by the root's own id would not
      // find it. The root is cast and reused instead, which also means this step can never report
      // a missing id.
      LinearLayout notifRoot = (LinearLayout) rootView;

      id = R.id.notifTime;
      TextView notifTime = ViewBindings.findChildViewById(rootView, id);
      if (notifTime == null) {
        break missingId;
      }

      id = R.id.notifTitle;
      TextView notifTitle = ViewBindings.findChildViewById(rootView, id);
      if (notifTitle == null) {
        break missingId;
      }

      id = R.id.notifUnreadDot;
      View notifUnreadDot = ViewBindings.findChildViewById(rootView, id);
      if (notifUnreadDot == null) {
        break missingId;
      }

      // rootView and notifRoot are passed as the same LinearLayout, filling both the root field
      // and the notifRoot field.
      return new ItemNotificationBinding((LinearLayout) rootView, notifBody, notifIcon, notifRoot,
          notifTime, notifTitle, notifUnreadDot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
