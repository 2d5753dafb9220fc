/*
 * Binds the dialog_game_form_question layout, whose LinearLayout root holds two TextInputEditText
 * fields and two Spinners. Callers either inflate through one of the two inflate methods or pass
 * an existing view to bind. In both cases bind looks up the four ids in a fixed order and creates
 * the immutable binding only when every lookup succeeds. The first missing view ends binding with
 * a NullPointerException that carries that view's resource name.
 */
package com.jallaro.fr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jallaro.fr.R;
import com.google.android.material.textfield.TextInputEditText;

public final class DialogGameFormQuestionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText etQuestionText;

  @NonNull
  public final TextInputEditText etVerseReference;

  @NonNull
  public final Spinner spQuestionType;

  /**
   * This field and the three before it are final and set only by the private constructor, so the
   * binding always points at the views found during bind.
   */
  @NonNull
  public final Spinner spWorld;

  private DialogGameFormQuestionBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText etQuestionText, @NonNull TextInputEditText etVerseReference,
      @NonNull Spinner spQuestionType, @NonNull Spinner spWorld) {
    this.rootView = rootView;
    this.etQuestionText = etQuestionText;
    this.etVerseReference = etVerseReference;
    this.spQuestionType = spQuestionType;
    this.spWorld = spWorld;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogGameFormQuestionBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching; the returned root has no
    // layout params from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogGameFormQuestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_game_form_question, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogGameFormQuestionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The search order is question text, verse reference, question type, then world. If two or
      // more views are absent, only the earliest in this order appears in the exception.
      id = R.id.etQuestionText;
      TextInputEditText etQuestionText = ViewBindings.findChildViewById(rootView, id);
      if (etQuestionText == null) {
        break missingId;
      }

      id = R.id.etVerseReference;
      TextInputEditText etVerseReference = ViewBindings.findChildViewById(rootView, id);
      if (etVerseReference == null) {
        break missingId;
      }

      id = R.id.spQuestionType;
      Spinner spQuestionType = ViewBindings.findChildViewById(rootView, id);
      if (spQuestionType == null) {
        break missingId;
      }

      id = R.id.spWorld;
      Spinner spWorld = ViewBindings.findChildViewById(rootView, id);
      if (spWorld == null) {
        break missingId;
      }

      // The root view must itself be a LinearLayout for this cast to succeed; otherwise a
      // ClassCastException is thrown.
      return new DialogGameFormQuestionBinding((LinearLayout) rootView, etQuestionText,
          etVerseReference, spQuestionType, spWorld);
    }
    // Reached only through a break, when id holds the last id tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
