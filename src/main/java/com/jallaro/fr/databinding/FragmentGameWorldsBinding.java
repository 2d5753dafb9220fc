/*
 * Binds fragment_game_worlds, a LinearLayout root holding a RecyclerView and a TextView, into
 * typed final fields. inflate creates the tree and hands it to bind, which resolves both children
 * in order and throws, naming the view, when either is missing.
 */
package com.jallaro.fr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jallaro.fr.R;

public final class FragmentGameWorldsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerWorlds;

  @NonNull
  public final TextView tvWorldsHeader;

  private FragmentGameWorldsBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recyclerWorlds, @NonNull TextView tvWorldsHeader) {
    this.rootView = rootView;
    this.recyclerWorlds = recyclerWorlds;
    this.tvWorldsHeader = tvWorldsHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGameWorldsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is neither attached nor given container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGameWorldsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is handled by hand below; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_game_worlds, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGameWorldsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the error.
    int id;
    // If recyclerWorlds is missing, tvWorldsHeader is never checked, and the error names
    // recyclerWorlds even when both are missing.
    missingId: {
      id = R.id.recyclerWorlds;
      RecyclerView recyclerWorlds = ViewBindings.findChildViewById(rootView, id);
      if (recyclerWorlds == null) {
        break missingId;
      }

      id = R.id.tvWorldsHeader;
      TextView tvWorldsHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvWorldsHeader == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if rootView is not a LinearLayout.
      return new FragmentGameWorldsBinding((LinearLayout) rootView, recyclerWorlds, tvWorldsHeader);
    }
    // Looks up the resource name of the id where the block broke off, for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
