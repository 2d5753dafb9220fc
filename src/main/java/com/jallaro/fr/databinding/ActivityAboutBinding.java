/*
 * Wraps the about screen's inflated layout in an object holding its root CoordinatorLayout plus
 * direct references to the text view and toolbar, so callers need no repeated id lookups. Both
 * inflate overloads end in bind, or callers pass an already inflated view to bind. bind resolves
 * each required view by id and fails with a NullPointerException naming the first id it cannot
 * find.
 */
package com.jallaro.fr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jallaro.fr.R;
import com.google.android.material.appbar.MaterialToolbar;

public final class ActivityAboutBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TextView aboutContent;

  @NonNull
  public final MaterialToolbar toolbar;

  private ActivityAboutBinding(@NonNull final CoordinatorLayout rootView,
      @NonNull final TextView aboutContent, @NonNull final MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.aboutContent = aboutContent;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Passing the parent while keeping attachToRoot false lets the parent supply layout parameters
    // without adding the view; adding happens just below, and only when asked, so parent must be
    // non-null whenever attachToParent is true.
    final View root = inflater.inflate(R.layout.activity_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAboutBinding bind(@NonNull final View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is updated before each lookup, so on a break it still holds the id that failed, and the
    // code after the block turns that id into the error message.
    missingId: {
      id = R.id.aboutContent;
      final TextView aboutContent = ViewBindings.findChildViewById(rootView, id);
      if (aboutContent == null) {
        break missingId;
      }

      id = R.id.toolbar;
      final MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given root is not a CoordinatorLayout.
      return new ActivityAboutBinding((CoordinatorLayout) rootView, aboutContent, toolbar);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
