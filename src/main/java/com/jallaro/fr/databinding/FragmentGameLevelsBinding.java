/*
 * Binds fragment_game_levels, whose ScrollView root holds a single required RecyclerView, exposing
 * both as typed fields through inflate or bind; bind throws when the RecyclerView is absent.
 */
package com.jallaro.fr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jallaro.fr.R;

public final class FragmentGameLevelsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final RecyclerView recyclerLevels;

  private FragmentGameLevelsBinding(@NonNull ScrollView rootView,
      @NonNull RecyclerView recyclerLevels) {
    this.rootView = rootView;
    this.recyclerLevels = recyclerLevels;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGameLevelsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGameLevelsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attachment, if asked for, happens on the next
    // lines.
    View root = inflater.inflate(R.layout.fragment_game_levels, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGameLevelsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the error.
    int id;
    // Only one lookup, so a failure always reports recyclerLevels.
    missingId: {
      id = R.id.recyclerLevels;
      RecyclerView recyclerLevels = ViewBindings.findChildViewById(rootView, id);
      if (recyclerLevels == null) {
        break missingId;
      }

      // The view given to bind must itself be the ScrollView; any other root type throws
      // ClassCastException.
      return new FragmentGameLevelsBinding((ScrollView) rootView, recyclerLevels);
    }
    // Resolves the id still held from the failed lookup into a readable resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
