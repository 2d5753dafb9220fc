/*
 * Wraps the fragment_chat layout so its views are reached through typed final fields rather than
 * repeated id lookups. Callers get an instance from inflate, which builds the view tree and hands
 * it to bind, or they call bind directly on a tree inflated elsewhere. bind resolves each required
 * child in a fixed order and throws on the first one it cannot find, so an instance never exists
 * with a view missing. The root here is a SwipeRefreshLayout, and the swipeRefresh field holds
 * that same root object rather than a separate child.
 */
package com.jallaro.fr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jallaro.fr.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class FragmentChatBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final BottomNavigationView adminChatBottomNav;

  @NonNull
  public final ProgressBar chatProgress;

  @NonNull
  public final RecyclerView chatRecycler;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final FloatingActionButton fabNewChat;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  private FragmentChatBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull BottomNavigationView adminChatBottomNav, @NonNull ProgressBar chatProgress,
      @NonNull RecyclerView chatRecycler, @NonNull TextView emptyText,
      @NonNull FloatingActionButton fabNewChat, @NonNull SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.adminChatBottomNav = adminChatBottomNav;
    this.chatProgress = chatProgress;
    this.chatRecycler = chatRecycler;
    this.emptyText = emptyText;
    this.fabNewChat = fabNewChat;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChatBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent means the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is still passed so layout params are generated from it, but attaching is done by
    // hand below; when attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChatBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the error.
    int id;
    // Lookups run in field order, so if both chatRecycler and emptyText are absent, the break
    // leaves id at R.id.chatRecycler and only that view is named.
    missingId: {
      id = R.id.adminChatBottomNav;
      BottomNavigationView adminChatBottomNav = ViewBindings.findChildViewById(rootView, id);
      if (adminChatBottomNav == null) {
        break missingId;
      }

      id = R.id.chatProgress;
      ProgressBar chatProgress = ViewBindings.findChildViewById(rootView, id);
      if (chatProgress == null) {
        break missingId;
      }

      id = R.id.chatRecycler;
      RecyclerView chatRecycler = ViewBindings.findChildViewById(rootView, id);
      if (chatRecycler == null) {
        break missingId;
      }

      id = R.id.emptyText;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.fabNewChat;
      FloatingActionButton fabNewChat = ViewBindings.findChildViewById(rootView, id);
      if (fabNewChat == null) {
        break missingId;
      }

      // The root itself is used because ViewBindings.findChildViewById searches only beneath
      // rootView; a root that is not a SwipeRefreshLayout throws ClassCastException here instead
      // of the NullPointerException below.
      SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) rootView;

      return new FragmentChatBinding((SwipeRefreshLayout) rootView, adminChatBottomNav,
          chatProgress, chatRecycler, emptyText, fabNewChat, swipeRefresh);
    }
    // Turns the id left by the failed lookup into its full resource name, of the form
    // package:id/entry, for the error text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
