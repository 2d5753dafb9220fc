/*
 * Binds the fragment_album layout: a CoordinatorLayout root holding a FloatingActionButton, a
 * RecyclerView, a TextView and a SwipeRefreshLayout. Either inflate overload inflates the layout,
 * adds it to the parent only when requested, and passes the root to bind. bind looks up the four
 * ids in a fixed order and returns a binding only when every view exists. Otherwise it throws a
 * NullPointerException naming the first missing id, so the fields are never null.
 */
package com.jallaro.fr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jallaro.fr.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class FragmentAlbumBinding implements ViewBinding {
  /**
   * Returned by getRoot as a CoordinatorLayout, so callers can use that type without casting.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FloatingActionButton addAlbumButton;

  @NonNull
  public final RecyclerView albumsGrid;

  /**
   * Bound as a plain TextView; deciding when it or albumsGrid is visible is left to the caller.
   */
  @NonNull
  public final TextView emptyText;

  /**
   * Looked up like the other views, by id below the root; the refresh listener and spinner state
   * are managed by the caller.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  private FragmentAlbumBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FloatingActionButton addAlbumButton, @NonNull RecyclerView albumsGrid,
      @NonNull TextView emptyText, @NonNull SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.addAlbumButton = addAlbumButton;
    this.albumsGrid = albumsGrid;
    this.emptyText = emptyText;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAlbumBinding inflate(@NonNull LayoutInflater inflater) {
    // Gives a root with no parent and no layout params from a container. A fragment would normally
    // call the three-argument form with its container and false, so that the fragment manager
    // attaches the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAlbumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here so the inflater returns the CoordinatorLayout root; if it attached, it
    // would return the parent and bind would search the wrong tree.
    View root = inflater.inflate(R.layout.fragment_album, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAlbumBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run in the order button, grid, empty text, then swipe layout. If both the grid and
      // the swipe layout are missing, only R.id.albumsGrid is reported, because its lookup runs
      // first.
      id = R.id.addAlbumButton;
      FloatingActionButton addAlbumButton = ViewBindings.findChildViewById(rootView, id);
      if (addAlbumButton == null) {
        break missingId;
      }

      id = R.id.albumsGrid;
      RecyclerView albumsGrid = ViewBindings.findChildViewById(rootView, id);
      if (albumsGrid == null) {
        break missingId;
      }

      id = R.id.emptyText;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      // The root must itself be a CoordinatorLayout; any other root type fails here with a
      // ClassCastException.
      return new FragmentAlbumBinding((CoordinatorLayout) rootView, addAlbumButton, albumsGrid,
          emptyText, swipeRefresh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
