/*
 * Wraps the dialog_game_form_answer layout in an object whose fields hold its LinearLayout root, a
 * CheckBox, a TextInputEditText and a Spinner. Both inflate overloads inflate the layout and pass
 * its root to bind, which looks up each child by id in a fixed order. A caller that already has
 * the inflated view can call bind directly. A missing view makes bind throw rather than return, so
 * every field of a returned binding is non-null.
 */
package com.jallaro.fr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jallaro.fr.R;
import com.google.android.material.textfield.TextInputEditText;

public final class DialogGameFormAnswerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox cbCorrect;

  @NonNull
  public final TextInputEditText etAnswerText;

  @NonNull
  public final Spinner spQuestion;

  private DialogGameFormAnswerBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox cbCorrect, @NonNull TextInputEditText etAnswerText,
      @NonNull Spinner spQuestion) {
    this.rootView = rootView;
    this.cbCorrect = cbCorrect;
    this.etAnswerText = etAnswerText;
    this.spQuestion = spQuestion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogGameFormAnswerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogGameFormAnswerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false lets the inflater take layout params from it but
    // still return the layout's own root. Attaching here would return the parent instead, and bind
    // would then search the wrong view.
    View root = inflater.inflate(R.layout.dialog_game_form_answer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogGameFormAnswerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.cbCorrect;
      CheckBox cbCorrect = ViewBindings.findChildViewById(rootView, id);
      if (cbCorrect == null) {
        break missingId;
      }

      id = R.id.etAnswerText;
      TextInputEditText etAnswerText = ViewBindings.findChildViewById(rootView, id);
      if (etAnswerText == null) {
        break missingId;
      }

      id = R.id.spQuestion;
      Spinner spQuestion = ViewBindings.findChildViewById(rootView, id);
      if (spQuestion == null) {
        break missingId;
      }

      // The cast requires the layout's root itself to be a LinearLayout; any other root type fails
      // here with a ClassCastException.
      return new DialogGameFormAnswerBinding((LinearLayout) rootView, cbCorrect, etAnswerText,
          spQuestion);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Example: if the CheckBox is found but R.id.etAnswerText is not, id still holds that value
    // when the block is left, so the message names that entry.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
