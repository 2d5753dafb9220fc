/*
 * Holds typed references to the seven required children of an inflated row_message_sent layout,
 * whose root is a LinearLayout. The inflate overloads produce the view tree and pass it to bind.
 * bind resolves each child by ID in a fixed sequence and calls the private constructor only when
 * none is missing. If one is missing, bind throws an exception naming it. Compared with the
 * received-message binding, this one has no sender name or avatar fields.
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

public final class RowMessageSentBinding implements ViewBinding {
  /**
   * Exposed through getRoot; the children below are found under it.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Bound to R.id.bubble_style_received, the same ID name the received-message layout uses.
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
  public final TextView timeText;

  /**
   * Private, so bind is the sole entry point and every argument has already passed a null check.
   */
  private RowMessageSentBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView bubbleStyleReceived, @NonNull TextView dateHeaderText,
      @NonNull TextView editedLabel, @NonNull LinearLayout messageBubbleContainer,
      @NonNull ImageView messageImage, @NonNull TextView messageText,
      @NonNull TextView timeText) {
    this.rootView = rootView;
    this.bubbleStyleReceived = bubbleStyleReceived;
    this.dateHeaderText = dateHeaderText;
    this.editedLabel = editedLabel;
    this.messageBubbleContainer = messageBubbleContainer;
    this.messageImage = messageImage;
    this.messageText = messageText;
    this.timeText = timeText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowMessageSentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowMessageSentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.row_message_sent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Any required child absent from row_message_sent makes bind throw before the caller gets a
    // binding.
    return bind(root);
  }

  @NonNull
  public static RowMessageSentBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its resource name.
    int id;
    // Each step sets id before its lookup, so on a break id names the failed lookup. For example,
    // if editedLabel is absent, the search stops before messageBubbleContainer and id is
    // R.id.editedLabel.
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

      id = R.id.timeText;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      // Unchecked cast: a root of any type other than LinearLayout throws ClassCastException here.
      return new RowMessageSentBinding((LinearLayout) rootView, bubbleStyleReceived, dateHeaderText,
          editedLabel, messageBubbleContainer, messageImage, messageText, timeText);
    }
    // Entered only through a break; converts id into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
