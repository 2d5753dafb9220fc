/*
 * Binds the dialog_game_world_complete layout, whose LinearLayout root holds two MaterialButtons,
 * an ImageView and four TextViews. Both inflate overloads inflate the layout and pass the root to
 * bind. bind looks up the seven ids in declaration order and assigns each view to a final public
 * field, so callers reach the views directly rather than calling findViewById. Binding is all or
 * nothing: the first id not found stops the lookups and raises a NullPointerException naming it.
 */
package com.jallaro.fr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jallaro.fr.R;
import com.google.android.material.button.MaterialButton;

public final class DialogGameWorldCompleteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This field and btnRetry are both MaterialButtons, told apart only by their ids. Listeners are
   * attached by the caller, not here.
   */
  @NonNull
  public final MaterialButton btnContinue;

  @NonNull
  public final MaterialButton btnRetry;

  /**
   * Typed as ImageView, so the layout element under R.id.ivBadgeIcon must be an ImageView or a
   * subclass of it.
   */
  @NonNull
  public final ImageView ivBadgeIcon;

  /**
   * The four TextViews are bound but never written here; any text they show is set by the caller
   * or comes from the layout itself.
   */
  @NonNull
  public final TextView tvBadgeAwarded;

  @NonNull
  public final TextView tvCongratsMessage;

  @NonNull
  public final TextView tvCongratsTitle;

  @NonNull
  public final TextView tvScoreSummary;

  private DialogGameWorldCompleteBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnContinue, @NonNull MaterialButton btnRetry,
      @NonNull ImageView ivBadgeIcon, @NonNull TextView tvBadgeAwarded,
      @NonNull TextView tvCongratsMessage, @NonNull TextView tvCongratsTitle,
      @NonNull TextView tvScoreSummary) {
    this.rootView = rootView;
    this.btnContinue = btnContinue;
    this.btnRetry = btnRetry;
    this.ivBadgeIcon = ivBadgeIcon;
    this.tvBadgeAwarded = tvBadgeAwarded;
    this.tvCongratsMessage = tvCongratsMessage;
    this.tvCongratsTitle = tvCongratsTitle;
    this.tvScoreSummary = tvScoreSummary;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogGameWorldCompleteBinding inflate(@NonNull LayoutInflater inflater) {
    // Gives a detached root. The caller must add it to a hierarchy or give it to a dialog before
    // it is shown.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogGameWorldCompleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the method gets the layout root back, not the parent, while still
    // receiving layout params from a non-null parent.
    View root = inflater.inflate(R.layout.dialog_game_world_complete, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogGameWorldCompleteBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Seven lookups run in a fixed order: two buttons, the image, then four text views. id
      // always holds the id being tried, so a missing R.id.tvCongratsTitle, for example, is
      // reported by that name once the earlier five have been found.
      id = R.id.btnContinue;
      MaterialButton btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.btnRetry;
      MaterialButton btnRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnRetry == null) {
        break missingId;
      }

      id = R.id.ivBadgeIcon;
      ImageView ivBadgeIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivBadgeIcon == null) {
        break missingId;
      }

      id = R.id.tvBadgeAwarded;
      TextView tvBadgeAwarded = ViewBindings.findChildViewById(rootView, id);
      if (tvBadgeAwarded == null) {
        break missingId;
      }

      id = R.id.tvCongratsMessage;
      TextView tvCongratsMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvCongratsMessage == null) {
        break missingId;
      }

      id = R.id.tvCongratsTitle;
      TextView tvCongratsTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCongratsTitle == null) {
        break missingId;
      }

      id = R.id.tvScoreSummary;
      TextView tvScoreSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvScoreSummary == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws a ClassCastException.
      return new DialogGameWorldCompleteBinding((LinearLayout) rootView, btnContinue, btnRetry,
          ivBadgeIcon, tvBadgeAwarded, tvCongratsMessage, tvCongratsTitle, tvScoreSummary);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means a binding with a null view is never created, which keeps the @NonNull
    // annotations on the fields true.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
