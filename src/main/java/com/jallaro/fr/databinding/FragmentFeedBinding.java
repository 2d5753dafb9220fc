/*
 * Gives typed access to the eleven required views of fragment_feed, whose root is a
 * CoordinatorLayout holding a group of composer views, a progress bar, a list and a
 * SwipeRefreshLayout. The one-argument inflate delegates to the three-argument one, which inflates
 * the tree and passes it to bind. bind can also be used alone on an existing tree. It checks every
 * child in declaration order and throws on the first absent one, so callers never see a
 * half-filled binding. Unlike a binding whose root is the refresh container, swipeRefresh here is
 * a descendant found by id.
 */
package com.jallaro.fr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jallaro.fr.R;
import com.google.android.material.imageview.ShapeableImageView;

public final class FragmentFeedBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageView composerAddImageBtn;

  @NonNull
  public final ShapeableImageView composerAvatar;

  @NonNull
  public final FrameLayout composerImageContainer;

  @NonNull
  public final ImageView composerImagePreview;

  @NonNull
  public final EditText composerInput;

  @NonNull
  public final ImageView composerRemoveImageBtn;

  @NonNull
  public final ImageView composerSendBtn;

  @NonNull
  public final LinearLayout createPostContainer;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  private FragmentFeedBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageView composerAddImageBtn, @NonNull ShapeableImageView composerAvatar,
      @NonNull FrameLayout composerImageContainer, @NonNull ImageView composerImagePreview,
      @NonNull EditText composerInput, @NonNull ImageView composerRemoveImageBtn,
      @NonNull ImageView composerSendBtn, @NonNull LinearLayout createPostContainer,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView recycler,
      @NonNull SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.composerAddImageBtn = composerAddImageBtn;
    this.composerAvatar = composerAvatar;
    this.composerImageContainer = composerImageContainer;
    this.composerImagePreview = composerImagePreview;
    this.composerInput = composerInput;
    this.composerRemoveImageBtn = composerRemoveImageBtn;
    this.composerSendBtn = composerSendBtn;
    this.createPostContainer = createPostContainer;
    this.progressBar = progressBar;
    this.recycler = recycler;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFeedBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form that leaves the inflated root detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent when one is given, while attaching is deferred so it happens
    // only when asked for.
    View root = inflater.inflate(R.layout.fragment_feed, parent, false);
    if (attachToParent) {
      // addView keeps the params produced during inflation; a null parent with attachToParent true
      // would fail here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFeedBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the error.
    int id;
    // All eleven lookups run against rootView's descendants in the order the fields are declared,
    // so the first missing one in that order is the one reported.
    missingId: {
      id = R.id.composerAddImageBtn;
      ImageView composerAddImageBtn = ViewBindings.findChildViewById(rootView, id);
      if (composerAddImageBtn == null) {
        break missingId;
      }

      id = R.id.composerAvatar;
      ShapeableImageView composerAvatar = ViewBindings.findChildViewById(rootView, id);
      if (composerAvatar == null) {
        break missingId;
      }

      id = R.id.composerImageContainer;
      FrameLayout composerImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (composerImageContainer == null) {
        break missingId;
      }

      id = R.id.composerImagePreview;
      ImageView composerImagePreview = ViewBindings.findChildViewById(rootView, id);
      if (composerImagePreview == null) {
        break missingId;
      }

      id = R.id.composerInput;
      EditText composerInput = ViewBindings.findChildViewById(rootView, id);
      if (composerInput == null) {
        break missingId;
      }

      id = R.id.composerRemoveImageBtn;
      ImageView composerRemoveImageBtn = ViewBindings.findChildViewById(rootView, id);
      if (composerRemoveImageBtn == null) {
        break missingId;
      }

      id = R.id.composerSendBtn;
      ImageView composerSendBtn = ViewBindings.findChildViewById(rootView, id);
      if (composerSendBtn == null) {
        break missingId;
      }

      id = R.id.createPostContainer;
      LinearLayout createPostContainer = ViewBindings.findChildViewById(rootView, id);
      if (createPostContainer == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.swipeRefresh;
      // Looked up like every other child, since in this layout the refresh container sits below
      // the CoordinatorLayout root rather than being the root.
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      // The root cast happens only after every lookup has succeeded; a root of another type throws
      // ClassCastException at this point.
      return new FragmentFeedBinding((CoordinatorLayout) rootView, composerAddImageBtn,
          composerAvatar, composerImageContainer, composerImagePreview, composerInput,
          composerRemoveImageBtn, composerSendBtn, createPostContainer, progressBar, recycler,
          swipeRefresh);
    }
    // For example, if recycler were the first absent view, id would hold R.id.recycler and the
    // message would end with the package name followed by :id/recycler.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers see an unchecked NullPointerException, not a checked exception, when the layout
    // lacks a required view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
