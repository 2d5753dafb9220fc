/*
 * Binds the create-post dialog layout: a LinearLayout root with a Button, an EditText for the post
 * text and an ImageView preview. inflate builds the tree from R.layout.dialog_create_post and
 * passes it to bind. bind finds the three children by id in order and throws, naming the first one
 * missing, before any object is made.
 */
package com.jallaro.fr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jallaro.fr.R;

public final class DialogCreatePostBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button pickImageBtn;

  @NonNull
  public final EditText postContentInput;

  @NonNull
  public final ImageView postImagePreview;

  /**
   * Private, so instances come only from bind, which has confirmed that all three views exist.
   */
  private DialogCreatePostBinding(@NonNull LinearLayout rootView, @NonNull Button pickImageBtn,
      @NonNull EditText postContentInput, @NonNull ImageView postImagePreview) {
    this.rootView = rootView;
    this.pickImageBtn = pickImageBtn;
    this.postContentInput = postContentInput;
    this.postImagePreview = postImagePreview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCreatePostBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCreatePostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // At this step, a given parent only shapes the root's layout parameters. The root joins the
    // parent through addView below, and only if attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_create_post, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCreatePostBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Order is pickImageBtn, postContentInput, postImagePreview; the first null ends the search
    // and leaves id set to that view's id.
    missingId: {
      id = R.id.pickImageBtn;
      Button pickImageBtn = ViewBindings.findChildViewById(rootView, id);
      if (pickImageBtn == null) {
        break missingId;
      }

      id = R.id.postContentInput;
      EditText postContentInput = ViewBindings.findChildViewById(rootView, id);
      if (postContentInput == null) {
        break missingId;
      }

      id = R.id.postImagePreview;
      ImageView postImagePreview = ViewBindings.findChildViewById(rootView, id);
      if (postImagePreview == null) {
        break missingId;
      }

      // rootView must be a LinearLayout, or this cast throws ClassCastException.
      return new DialogCreatePostBinding((LinearLayout) rootView, pickImageBtn, postContentInput,
          postImagePreview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
