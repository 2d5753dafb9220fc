/*
 * Holds typed references to the nine required children of an inflated row_message_received layout,
 * whose root is a LinearLayout. Both inflate overloads inflate the layout and then delegate to
 * bind. bind checks each child in a fixed order and builds the binding only when all of them are
 * found. If a child is missing, bind throws an exception that names the first missing ID. Fields
 * are final and set once, so a binding keeps pointing at the same views for the life of the tree.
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

public final class RowMessageReceivedBinding implements ViewBinding {
  /**
   * Returned by getRoot; every child field refers to a view found beneath this layout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Looked up with R.id.bubble_style_received; the field name is the camel-case form of that ID.
   */
  @NonNull
  public final ImageView bubbleStyleReceived;

  @NonNull
  public final TextView dateHeaderText;

  @NonNull
  public final TextView editedLabel;

  @NonNull
  public final LinearLayout messageBubbleContainer;

  @NonNull
  public final ImageView messageImage;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final ImageView senderAvatar;

  @NonNull
  public final TextView senderName;

  @NonNull
  public final TextView timeText;

  /**
   * Private, so the only way to obtain an instance is through bind's checked lookups.
   */
  private RowMessageReceivedBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView bubbleStyleReceived, @NonNull TextView dateHeaderText,
      @NonNull TextView editedLabel, @NonNull LinearLayout messageBubbleContainer,
      @NonNull ImageView messageImage, @NonNull TextView messageText,
      @NonNull ImageView senderAvatar, @NonNull TextView senderName, @NonNull TextView timeText) {
    this.rootView = rootView;
    this.bubbleStyleReceived = bubbleStyleReceived;
    this.dateHeaderText = dateHeaderText;
    this.editedLabel = editedLabel;
    this.messageBubbleContainer = messageBubbleContainer;
    this.messageImage = messageImage;
    this.messageText = messageText;
    this.senderAvatar = senderAvatar;
    this.senderName = senderName;
    this.timeText = timeText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowMessageReceivedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowMessageReceivedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.row_message_received, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind validates the freshly inflated tree, so a layout lacking any of the nine IDs throws
    // here.
    return bind(root);
  }

  @NonNull
  public static RowMessageReceivedBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its resource name.
    int id;
    // Lookups run in field order, and id is overwritten before each one, so the value left in id
    // after a break identifies the lookup that failed. For example, a missing senderAvatar stops
    // the search there and leaves id at R.id.senderAvatar.
    missingId: {
      id = R.id.bubble_style_received;
      ImageView bubbleStyleReceived = ViewBindings.findChildViewById(rootView, id);
      if (bubbleStyleReceived == null) {
        break missingId;
      }

      id = R.id.dateHeaderText;
      TextView dateHeaderText = ViewBindings.findChildViewById(rootView, id);
      if (dateHeaderText == null) {
        break missingId;
      }

      id = R.id.editedLabel;
      TextView editedLabel = ViewBindings.findChildViewById(rootView, id);
      if (editedLabel == null) {
        break missingId;
      }

      id = R.id.messageBubbleContainer;
      LinearLayout messageBubbleContainer = ViewBindings.findChildViewById(rootView, id);
      if (messageBubbleContainer == null) {
        break missingId;
      }

      id = R.id.messageImage;
      ImageView messageImage = ViewBindings.findChildViewById(rootView, id);
      if (messageImage == null) {
        break missingId;
      }

      id = R.id.messageText;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.senderAvatar;
      ImageView senderAvatar = ViewBindings.findChildViewById(rootView, id);
      if (senderAvatar == null) {
        break missingId;
      }

      id = R.id.senderName;
      TextView senderName = ViewBindings.findChildViewById(rootView, id);
      if (senderName == null) {
        break missingId;
      }

      id = R.id.timeText;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      // The root is cast unchecked; a layout whose root is not a LinearLayout throws
      // ClassCastException here.
      return new RowMessageReceivedBinding((LinearLayout) rootView, bubbleStyleReceived,
          dateHeaderText, editedLabel, messageBubbleContainer, messageImage, messageText,
          senderAvatar, senderName, timeText);
    }
    // Only reachable via break; the resource name replaces the bare integer so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
