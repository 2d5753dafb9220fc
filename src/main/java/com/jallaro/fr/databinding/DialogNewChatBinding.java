/*
 * Binds the dialog_new_chat layout, whose LinearLayout root holds a TextInputEditText, a
 * ProgressBar and a RecyclerView. The inflate overloads inflate the layout and call bind, which
 * looks up the three ids in order and builds the binding only once all are found. Configuring the
 * views, such as giving the RecyclerView an adapter or showing and hiding the ProgressBar, is left
 * to the caller.
 */
package com.jallaro.fr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jallaro.fr.R;
import com.google.android.material.textfield.TextInputEditText;

public final class DialogNewChatBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText searchInput;

  @NonNull
  public final ProgressBar searchProgress;

  /**
   * The RecyclerView is bound as found; no layout manager or adapter is set here, so it shows no
   * rows until the caller supplies them.
   */
  @NonNull
  public final RecyclerView searchRecycler;

  private DialogNewChatBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText searchInput, @NonNull ProgressBar searchProgress,
      @NonNull RecyclerView searchRecycler) {
    this.rootView = rootView;
    this.searchInput = searchInput;
    this.searchProgress = searchProgress;
    this.searchRecycler = searchRecycler;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNewChatBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attach set to false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNewChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_new_chat, parent, false);
    // parent must be non-null when attachToParent is true; the root is appended after the parent's
    // current children.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNewChatBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The search order is input, progress bar, then list. For example, a layout without
      // R.id.searchProgress fails at the second lookup, and the message names that id.
      id = R.id.searchInput;
      TextInputEditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = R.id.searchProgress;
      ProgressBar searchProgress = ViewBindings.findChildViewById(rootView, id);
      if (searchProgress == null) {
        break missingId;
      }

      id = R.id.searchRecycler;
      RecyclerView searchRecycler = ViewBindings.findChildViewById(rootView, id);
      if (searchRecycler == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new DialogNewChatBinding((LinearLayout) rootView, searchInput, searchProgress,
          searchRecycler);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
