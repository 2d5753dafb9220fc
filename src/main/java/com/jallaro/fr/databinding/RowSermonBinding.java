/*
 * Holds typed references to the views of the sermon row layout, whose root is a MaterialCardView.
 * Callers get an instance through inflate, which inflates R.layout.row_sermon and passes the root
 * to bind, or they call bind directly on a view that is already inflated. bind looks up ten
 * required child views by ID in a fixed order and throws as soon as one is absent, so a binding
 * that is returned has every field set. getRoot returns the card under which the fields were
 * found.
 */
package com.jallaro.fr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jallaro.fr.R;
import com.google.android.material.card.MaterialCardView;

public final class RowSermonBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to MaterialCardView; it is kept private and exposed only through
   * getRoot, while cardFeed is looked up separately by ID.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialCardView cardFeed;

  @NonNull
  public final ImageButton deleteButton;

  @NonNull
  public final TextView description;

  @NonNull
  public final ImageButton editButton;

  @NonNull
  public final TextView listenCount;

  @NonNull
  public final ImageButton playButton;

  @NonNull
  public final TextView playingBadge;

  @NonNull
  public final TextView relativeDate;

  @NonNull
  public final ImageView thumbnail;

  @NonNull
  public final TextView title;

  /**
   * Private, so instances come only from bind, and bind has already checked every argument for
   * null.
   */
  private RowSermonBinding(@NonNull MaterialCardView rootView, @NonNull MaterialCardView cardFeed,
      @NonNull ImageButton deleteButton, @NonNull TextView description,
      @NonNull ImageButton editButton, @NonNull TextView listenCount,
      @NonNull ImageButton playButton, @NonNull TextView playingBadge,
      @NonNull TextView relativeDate, @NonNull ImageView thumbnail, @NonNull TextView title) {
    this.rootView = rootView;
    this.cardFeed = cardFeed;
    this.deleteButton = deleteButton;
    this.description = description;
    this.editButton = editButton;
    this.listenCount = listenCount;
    this.playButton = playButton;
    this.playingBadge = playingBadge;
    this.relativeDate = relativeDate;
    this.thumbnail = thumbnail;
    this.title = title;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the row gets no layout params from a container and is attached to
   * nothing.
   */
  @NonNull
  public static RowSermonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowSermonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false makes inflate return the row root itself rather than the
    // parent, which bind needs in order to cast it to MaterialCardView; attaching is done
    // separately afterwards.
    View root = inflater.inflate(R.layout.row_sermon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the MaterialCardView root of this layout, because the constructor call casts
   * it and a view of another type fails with ClassCastException.
   */
  @NonNull
  public static RowSermonBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id always holds the ID of the lookup in progress, and any null result leaves this labelled
    // block with id still naming the view that was not found. For example, if relativeDate is
    // missing, the first seven lookups succeed, id equals R.id.relativeDate, and the exception
    // below names that resource.
    missingId: {
      id = R.id.cardFeed;
      MaterialCardView cardFeed = ViewBindings.findChildViewById(rootView, id);
      if (cardFeed == null) {
        break missingId;
      }

      id = R.id.deleteButton;
      ImageButton deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.editButton;
      ImageButton editButton = ViewBindings.findChildViewById(rootView, id);
      if (editButton == null) {
        break missingId;
      }

      id = R.id.listenCount;
      TextView listenCount = ViewBindings.findChildViewById(rootView, id);
      if (listenCount == null) {
        break missingId;
      }

      id = R.id.playButton;
      ImageButton playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.playingBadge;
      TextView playingBadge = ViewBindings.findChildViewById(rootView, id);
      if (playingBadge == null) {
        break missingId;
      }

      id = R.id.relativeDate;
      TextView relativeDate = ViewBindings.findChildViewById(rootView, id);
      if (relativeDate == null) {
        break missingId;
      }

      id = R.id.thumbnail;
      ImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new RowSermonBinding((MaterialCardView) rootView, cardFeed, deleteButton, description,
          editButton, listenCount, playButton, playingBadge, relativeDate, thumbnail, title);
    }
    // Turns the numeric ID into its resource name so that the error message says which view is
    // missing instead of giving a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
