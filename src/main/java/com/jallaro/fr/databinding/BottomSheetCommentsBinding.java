/*
 * Binds the comments bottom-sheet layout: a LinearLayout root with a text input, a progress bar, a
 * RecyclerView and an ImageView named sendCommentBtn. inflate builds the tree from
 * R.layout.bottom_sheet_comments and passes it to bind. bind looks up the four children in order,
 * stops at the first absent one and throws with its resource name.
 */
package com.jallaro.fr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jallaro.fr.R;

public final class BottomSheetCommentsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText commentInput;

  @NonNull
  public final ProgressBar commentsProgress;

  /**
   * Only located here; this class sets nothing on it, so the adapter and any other setup are left
   * to the caller.
   */
  @NonNull
  public final RecyclerView commentsRecycler;

  @NonNull
  public final ImageView sendCommentBtn;

  private BottomSheetCommentsBinding(@NonNull LinearLayout rootView,
      @NonNull EditText commentInput, @NonNull ProgressBar commentsProgress,
      @NonNull RecyclerView commentsRecycler, @NonNull ImageView sendCommentBtn) {
    this.rootView = rootView;
    this.commentInput = commentInput;
    this.commentsProgress = commentsProgress;
    this.commentsRecycler = commentsRecycler;
    this.sendCommentBtn = sendCommentBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetCommentsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent supplies layout parameters for the root even when attachToParent is false; when it is
   * true, parent must also be non-null for addView.
   */
  @NonNull
  public static BottomSheetCommentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bottom_sheet_comments, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetCommentsBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Lookup order is commentInput, commentsProgress, commentsRecycler, sendCommentBtn. If
    // commentsProgress and sendCommentBtn are both absent, id stays R.id.commentsProgress and that
    // is the id reported.
    missingId: {
      id = R.id.commentInput;
      EditText commentInput = ViewBindings.findChildViewById(rootView, id);
      if (commentInput == null) {
        break missingId;
      }

      id = R.id.commentsProgress;
      ProgressBar commentsProgress = ViewBindings.findChildViewById(rootView, id);
      if (commentsProgress == null) {
        break missingId;
      }

      id = R.id.commentsRecycler;
      RecyclerView commentsRecycler = ViewBindings.findChildViewById(rootView, id);
      if (commentsRecycler == null) {
        break missingId;
      }

      id = R.id.sendCommentBtn;
      ImageView sendCommentBtn = ViewBindings.findChildViewById(rootView, id);
      if (sendCommentBtn == null) {
        break missingId;
      }

      // Reached only when all four children were found, so every field of the new binding is
      // non-null; rootView must be a LinearLayout for the cast.
      return new BottomSheetCommentsBinding((LinearLayout) rootView, commentInput, commentsProgress,
          commentsRecycler, sendCommentBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
