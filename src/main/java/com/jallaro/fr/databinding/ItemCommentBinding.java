/*
 * Binds the item_comment layout to typed fields for its author, date and text views and its avatar
 * image, all under a LinearLayout root. Both inflate overloads load item_comment and end in bind,
 * and a caller holding an already inflated view can call bind directly. bind looks up each child
 * by id and either builds the binding with all four views or throws an exception naming the first
 * id it could not find, so a constructed binding never holds a null view.
 */
package com.jallaro.fr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jallaro.fr.R;
import com.google.android.material.imageview.ShapeableImageView;

public final class ItemCommentBinding implements ViewBinding {
  /**
   * The top view of the layout, returned by getRoot; bind casts the incoming view to LinearLayout,
   * so a root of any other type fails there with a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView commentAuthor;

  @NonNull
  public final ShapeableImageView commentAvatar;

  @NonNull
  public final TextView commentDate;

  @NonNull
  public final TextView commentText;

  private ItemCommentBinding(@NonNull LinearLayout rootView, @NonNull TextView commentAuthor,
      @NonNull ShapeableImageView commentAvatar, @NonNull TextView commentDate,
      @NonNull TextView commentText) {
    this.rootView = rootView;
    this.commentAuthor = commentAuthor;
    this.commentAvatar = commentAvatar;
    this.commentDate = commentDate;
    this.commentText = commentText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCommentBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the root gets no layout params from a container and
    // is not attached to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false so the inflater can still build layout params
    // for the root from it. Attaching is left to the step below, which needs a non-null parent
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_comment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCommentBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the error.
    int id;
    // Each lookup stores its id before searching, so after a break the id still holds the first
    // view that was missing, in this order. For example, if commentAuthor and commentAvatar exist
    // but commentDate does not, the error names commentDate, and commentText is never searched.
    missingId: {
      id = R.id.commentAuthor;
      // findChildViewById is generic, so the cast to TextView happens at this assignment. A view
      // with this id but of another type throws ClassCastException here rather than reaching the
      // null check.
      TextView commentAuthor = ViewBindings.findChildViewById(rootView, id);
      if (commentAuthor == null) {
        break missingId;
      }

      id = R.id.commentAvatar;
      ShapeableImageView commentAvatar = ViewBindings.findChildViewById(rootView, id);
      if (commentAvatar == null) {
        break missingId;
      }

      id = R.id.commentDate;
      TextView commentDate = ViewBindings.findChildViewById(rootView, id);
      if (commentDate == null) {
        break missingId;
      }

      id = R.id.commentText;
      TextView commentText = ViewBindings.findChildViewById(rootView, id);
      if (commentText == null) {
        break missingId;
      }

      return new ItemCommentBinding((LinearLayout) rootView, commentAuthor, commentAvatar,
          commentDate, commentText);
    }
    // getResourceName turns the numeric id into its package:type/name string so the message can
    // show it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
