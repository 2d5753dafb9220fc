/*
 * Binds the dialog_game_form_level layout: a LinearLayout root with two TextInputEditText fields
 * and one Spinner. inflate inflates the layout without attaching it, adds it to the parent only if
 * asked, and then calls bind. bind resolves the three ids in order and either returns a binding
 * with every view filled in or throws on the first id it cannot find.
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

public final class DialogGameFormLevelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText etDescription;

  /**
   * Fixed once in the constructor. Any text or number it holds is read by the caller; this class
   * does no parsing or checking.
   */
  @NonNull
  public final TextInputEditText etPoints;

  @NonNull
  public final Spinner spLevelName;

  private DialogGameFormLevelBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText etDescription, @NonNull TextInputEditText etPoints,
      @NonNull Spinner spLevelName) {
    this.rootView = rootView;
    this.etDescription = etDescription;
    this.etPoints = etPoints;
    this.spLevelName = spLevelName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogGameFormLevelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogGameFormLevelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here even when attachToParent is true. The parent is still used for layout
    // params, the inflater returns the root rather than the parent, and addView below then
    // attaches it.
    View root = inflater.inflate(R.layout.dialog_game_form_level, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogGameFormLevelBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // id is reassigned before each lookup so that, on a break, it names exactly the view that
      // failed. For example, a missing R.id.etPoints leaves id set to that value.
      id = R.id.etDescription;
      TextInputEditText etDescription = ViewBindings.findChildViewById(rootView, id);
      if (etDescription == null) {
        break missingId;
      }

      id = R.id.etPoints;
      TextInputEditText etPoints = ViewBindings.findChildViewById(rootView, id);
      if (etPoints == null) {
        break missingId;
      }

      id = R.id.spLevelName;
      Spinner spLevelName = ViewBindings.findChildViewById(rootView, id);
      if (spLevelName == null) {
        break missingId;
      }

      // A non-LinearLayout root fails this cast with a ClassCastException.
      return new DialogGameFormLevelBinding((LinearLayout) rootView, etDescription, etPoints,
          spLevelName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
