/*
 * Binds one answer card with an icon, a label and the answer text, and also exposes the card
 * itself as cardAnswer. bind either returns an instance whose every field is set or throws, naming
 * the first absent child.
 */
package com.jallaro.fr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jallaro.fr.R;
import com.google.android.material.card.MaterialCardView;

public final class RowGameAnswerBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Same object as the private root returned by getRoot, so changes made through cardAnswer apply
   * to the whole row.
   */
  @NonNull
  public final MaterialCardView cardAnswer;

  @NonNull
  public final ImageView ivAnswerIcon;

  @NonNull
  public final TextView tvAnswerLabel;

  @NonNull
  public final TextView tvAnswerText;

  private RowGameAnswerBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView cardAnswer, @NonNull ImageView ivAnswerIcon,
      @NonNull TextView tvAnswerLabel, @NonNull TextView tvAnswerText) {
    this.rootView = rootView;
    this.cardAnswer = cardAnswer;
    this.ivAnswerIcon = ivAnswerIcon;
    this.tvAnswerLabel = tvAnswerLabel;
    this.tvAnswerText = tvAnswerText;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RowGameAnswerBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, leaving the root without container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowGameAnswerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed regardless of attachToParent, so the returned view is the card itself; a
    // null parent with attachToParent true throws in addView.
    View root = inflater.inflate(R.layout.row_game_answer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowGameAnswerBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its ID for the error message.
    int id;
    missingId: {
      // Taken from the root by cast rather than by ID lookup, so if the layout root is another
      // type this cast throws ClassCastException before any child is checked.
      MaterialCardView cardAnswer = (MaterialCardView) rootView;

      id = R.id.ivAnswerIcon;
      ImageView ivAnswerIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivAnswerIcon == null) {
        break missingId;
      }

      id = R.id.tvAnswerLabel;
      TextView tvAnswerLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvAnswerLabel == null) {
        break missingId;
      }

      id = R.id.tvAnswerText;
      TextView tvAnswerText = ViewBindings.findChildViewById(rootView, id);
      if (tvAnswerText == null) {
        break missingId;
      }

      return new RowGameAnswerBinding((MaterialCardView) rootView, cardAnswer, ivAnswerIcon,
          tvAnswerLabel, tvAnswerText);
    }
    // id holds the last value set before the break, which is the missing child's ID; for example
    // it is tvAnswerLabel when the icon was found but the label was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
