/*
 * Binds the item_gallery_page layout, a FrameLayout root holding a single PhotoView found by the
 * galleryPhotoView id. Both inflate overloads load the layout and pass its root to bind. bind
 * either returns the binding or throws an exception naming the missing id.
 */
package com.jallaro.fr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jallaro.fr.R;
import com.github.chrisbanes.photoview.PhotoView;

public final class ItemGalleryPageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final PhotoView galleryPhotoView;

  private ItemGalleryPageBinding(@NonNull FrameLayout rootView,
      @NonNull PhotoView galleryPhotoView) {
    this.rootView = rootView;
    this.galleryPhotoView = galleryPhotoView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGalleryPageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root has no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGalleryPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is only used here to build the root's layout params. The root is attached below,
    // and only on request, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.item_gallery_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGalleryPageBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the error.
    int id;
    // With only one required view, id can hold nothing but galleryPhotoView's id when the block is
    // left by break.
    missingId: {
      id = R.id.galleryPhotoView;
      PhotoView galleryPhotoView = ViewBindings.findChildViewById(rootView, id);
      if (galleryPhotoView == null) {
        break missingId;
      }

      // The cast assumes the layout's top element is a FrameLayout; any other type throws
      // ClassCastException here.
      return new ItemGalleryPageBinding((FrameLayout) rootView, galleryPhotoView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
