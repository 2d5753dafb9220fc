/*
 * Binds the screen for creating a sermon album, whose ScrollView root contains title and
 * description inputs, a thumbnail preview with pick and remove buttons, a save button and a button
 * for managing sermons. Callers get an instance from inflate, which builds the layout resource and
 * then calls bind, or call bind directly on a view already inflated from the same layout. bind
 * resolves the seven child views by id before constructing anything, so a binding is either
 * complete or not created at all.
 */
package com.jallaro.fr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jallaro.fr.R;

public final class ActivityCreateSermonAlbumBinding implements ViewBinding {
  /**
   * A ScrollView holds at most one direct child, so the views listed below sit inside that child
   * rather than directly under the root.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final EditText descriptionInput;

  @NonNull
  public final Button manageSermonsButton;

  @NonNull
  public final Button pickThumbnailButton;

  @NonNull
  public final Button removeThumbnailButton;

  @NonNull
  public final Button saveButton;

  @NonNull
  public final ImageView thumbnailPreview;

  @NonNull
  public final EditText titleInput;

  private ActivityCreateSermonAlbumBinding(@NonNull final ScrollView rootView,
      @NonNull final EditText descriptionInput, @NonNull final Button manageSermonsButton,
      @NonNull final Button pickThumbnailButton, @NonNull final Button removeThumbnailButton,
      @NonNull final Button saveButton, @NonNull final ImageView thumbnailPreview,
      @NonNull final EditText titleInput) {
    this.rootView = rootView;
    this.descriptionInput = descriptionInput;
    this.manageSermonsButton = manageSermonsButton;
    this.pickThumbnailButton = pickThumbnailButton;
    this.removeThumbnailButton = removeThumbnailButton;
    this.saveButton = saveButton;
    this.thumbnailPreview = thumbnailPreview;
    this.titleInput = titleInput;
  }

  /**
   * Returned as a ScrollView rather than a plain View, so callers can use scroll methods without
   * casting.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCreateSermonAlbumBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreateSermonAlbumBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // The third argument is false even when attaching, so inflate returns the layout root; with
    // true it would return the parent, and bind would search the wrong view.
    final View root = inflater.inflate(R.layout.activity_create_sermon_album, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCreateSermonAlbumBinding bind(@NonNull final View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The seven lookups run in the order written; if, say, saveButton and titleInput were both
    // missing, the search stops at saveButton and reports it.
    missingId: {
      id = R.id.descriptionInput;
      final EditText descriptionInput = ViewBindings.findChildViewById(rootView, id);
      if (descriptionInput == null) {
        break missingId;
      }

      id = R.id.manageSermonsButton;
      final Button manageSermonsButton = ViewBindings.findChildViewById(rootView, id);
      if (manageSermonsButton == null) {
        break missingId;
      }

      id = R.id.pickThumbnailButton;
      final Button pickThumbnailButton = ViewBindings.findChildViewById(rootView, id);
      if (pickThumbnailButton == null) {
        break missingId;
      }

      id = R.id.removeThumbnailButton;
      final Button removeThumbnailButton = ViewBindings.findChildViewById(rootView, id);
      if (removeThumbnailButton == null) {
        break missingId;
      }

      id = R.id.saveButton;
      final Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.thumbnailPreview;
      final ImageView thumbnailPreview = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailPreview == null) {
        break missingId;
      }

      id = R.id.titleInput;
      final EditText titleInput = ViewBindings.findChildViewById(rootView, id);
      if (titleInput == null) {
        break missingId;
      }

      return new ActivityCreateSermonAlbumBinding((ScrollView) rootView, descriptionInput,
          manageSermonsButton, pickThumbnailButton, removeThumbnailButton, saveButton,
          thumbnailPreview, titleInput);
    }
    // The message is built from the resource name of the failing id, so it reads as the id the
    // layout must define.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
