/*
 * Binds the fragment_game_question layout: a ScrollView root with eleven required children, namely
 * a LinearLayout, two MaterialButtons, a ProgressBar and seven TextViews. The one-argument inflate
 * delegates to the three-argument one, which inflates the layout and passes the result to bind.
 * bind may also be called alone on a tree built elsewhere. It looks each child up in declaration
 * order, stops at the first absent one and throws, so every public field of a returned instance is
 * non-null. Fields are final, so one instance always refers to the same views.
 */
package com.jallaro.fr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jallaro.fr.R;
import com.google.android.material.button.MaterialButton;

public final class FragmentGameQuestionBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout answersContainer;

  @NonNull
  public final MaterialButton btnNext;

  @NonNull
  public final MaterialButton btnSkip;

  @NonNull
  public final ProgressBar timerProgress;

  @NonNull
  public final TextView tvFeedback;

  @NonNull
  public final TextView tvPoints;

  @NonNull
  public final TextView tvProgress;

  @NonNull
  public final TextView tvQuestionText;

  @NonNull
  public final TextView tvQuestionType;

  @NonNull
  public final TextView tvTimer;

  @NonNull
  public final TextView tvVerseRef;

  private FragmentGameQuestionBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout answersContainer, @NonNull MaterialButton btnNext,
      @NonNull MaterialButton btnSkip, @NonNull ProgressBar timerProgress,
      @NonNull TextView tvFeedback, @NonNull TextView tvPoints, @NonNull TextView tvProgress,
      @NonNull TextView tvQuestionText, @NonNull TextView tvQuestionType, @NonNull TextView tvTimer,
      @NonNull TextView tvVerseRef) {
    this.rootView = rootView;
    this.answersContainer = answersContainer;
    this.btnNext = btnNext;
    this.btnSkip = btnSkip;
    this.timerProgress = timerProgress;
    this.tvFeedback = tvFeedback;
    this.tvPoints = tvPoints;
    this.tvProgress = tvProgress;
    this.tvQuestionText = tvQuestionText;
    this.tvQuestionType = tvQuestionType;
    this.tvTimer = tvTimer;
    this.tvVerseRef = tvVerseRef;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGameQuestionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGameQuestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is always off during inflation so that it can be done conditionally below.
    View root = inflater.inflate(R.layout.fragment_game_question, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent true fails on this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGameQuestionBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the error.
    int id;
    // Eleven checks run in field order; if tvTimer and tvVerseRef were both missing, id would end
    // at R.id.tvTimer and the message would name only that.
    missingId: {
      id = R.id.answersContainer;
      LinearLayout answersContainer = ViewBindings.findChildViewById(rootView, id);
      if (answersContainer == null) {
        break missingId;
      }

      id = R.id.btnNext;
      MaterialButton btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.btnSkip;
      MaterialButton btnSkip = ViewBindings.findChildViewById(rootView, id);
      if (btnSkip == null) {
        break missingId;
      }

      id = R.id.timerProgress;
      ProgressBar timerProgress = ViewBindings.findChildViewById(rootView, id);
      if (timerProgress == null) {
        break missingId;
      }

      id = R.id.tvFeedback;
      TextView tvFeedback = ViewBindings.findChildViewById(rootView, id);
      if (tvFeedback == null) {
        break missingId;
      }

      id = R.id.tvPoints;
      TextView tvPoints = ViewBindings.findChildViewById(rootView, id);
      if (tvPoints == null) {
        break missingId;
      }

      id = R.id.tvProgress;
      TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      id = R.id.tvQuestionText;
      TextView tvQuestionText = ViewBindings.findChildViewById(rootView, id);
      if (tvQuestionText == null) {
        break missingId;
      }

      id = R.id.tvQuestionType;
      TextView tvQuestionType = ViewBindings.findChildViewById(rootView, id);
      if (tvQuestionType == null) {
        break missingId;
      }

      id = R.id.tvTimer;
      TextView tvTimer = ViewBindings.findChildViewById(rootView, id);
      if (tvTimer == null) {
        break missingId;
      }

      id = R.id.tvVerseRef;
      TextView tvVerseRef = ViewBindings.findChildViewById(rootView, id);
      if (tvVerseRef == null) {
        break missingId;
      }

      // All lookups have succeeded by this point; the root cast throws ClassCastException if
      // rootView is not a ScrollView.
      return new FragmentGameQuestionBinding((ScrollView) rootView, answersContainer, btnNext,
          btnSkip, timerProgress, tvFeedback, tvPoints, tvProgress, tvQuestionText, tvQuestionType,
          tvTimer, tvVerseRef);
    }
    // Converts the id of the failed lookup into its full resource name, package:id/entry, so the
    // error names the view.
    String missingId = rootView.getResources().getResourceName(id);
    // The unchecked NullPointerException propagates to whoever called inflate or bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
