/*
 * Binds the activity_game_play layout's content FrameLayout and MaterialToolbar to final fields,
 * with a LinearLayout as root. Both inflate overloads inflate without attaching and add the root
 * to the parent by hand if asked. They then pass it to bind, which throws, naming the first id it
 * cannot find, rather than return a binding with a null field.
 */
package com.jallaro.fr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jallaro.fr.R;
import com.google.android.material.appbar.MaterialToolbar;

public final class ActivityGamePlayBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Only bind calls this, after both views were found, so neither field is ever null.
   */
  private ActivityGamePlayBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout contentFrame, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.contentFrame = contentFrame;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGamePlayBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout parameters are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGamePlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes inflate return the layout root itself, which bind
    // then casts to LinearLayout.
    View root = inflater.inflate(R.layout.activity_game_play, parent, false);
    if (attachToParent) {
      // parent must be non-null here, since addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGamePlayBinding bind(@NonNull View rootView) {
    // Each lookup that fails leaves the block with the id of the missing view.
    int id;
    missingId: {
      id = R.id.contentFrame;
      // contentFrame is checked before toolbar, so if both are missing, the exception names
      // contentFrame.
      FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a LinearLayout, the type getRoot
      // returns.
      return new ActivityGamePlayBinding((LinearLayout) rootView, contentFrame, toolbar);
    }
    // Reached only through a break, with id set to the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
