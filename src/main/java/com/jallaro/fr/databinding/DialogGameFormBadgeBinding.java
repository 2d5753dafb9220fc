/*
 * Binds the dialog_game_form_badge layout, whose ScrollView root holds a MaterialButton, three
 * TextInputEditText fields and two Spinners. The inflate overloads inflate the layout and hand its
 * root to bind. bind checks the six ids one after another and constructs the binding only when
 * every lookup succeeds. Otherwise it throws a NullPointerException that names the first id it
 * could not find, so no partly filled binding ever reaches a caller.
 */
package com.jallaro.fr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jallaro.fr.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

public final class DialogGameFormBadgeBinding implements ViewBinding {
  /**
   * The root is kept private and exposed only through getRoot, which returns it as a ScrollView so
   * callers need no cast.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton btnChooseIcon;

  @NonNull
  public final TextInputEditText etBadgeName;

  @NonNull
  public final TextInputEditText etCriteria;

  @NonNull
  public final TextInputEditText etDescription;

  @NonNull
  public final Spinner spLevel;

  @NonNull
  public final Spinner spWorld;

  private DialogGameFormBadgeBinding(@NonNull ScrollView rootView,
      @NonNull MaterialButton btnChooseIcon, @NonNull TextInputEditText etBadgeName,
      @NonNull TextInputEditText etCriteria, @NonNull TextInputEditText etDescription,
      @NonNull Spinner spLevel, @NonNull Spinner spWorld) {
    this.rootView = rootView;
    this.btnChooseIcon = btnChooseIcon;
    this.etBadgeName = etBadgeName;
    this.etCriteria = etCriteria;
    this.etDescription = etDescription;
    this.spLevel = spLevel;
    this.spWorld = spWorld;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogGameFormBadgeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root comes back detached and gets no layout params from a container; the
    // caller must add it to a hierarchy, for example as a dialog's content view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogGameFormBadgeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_game_form_badge, parent, false);
    // When attachToParent is true, parent must be non-null. addView appends the root after the
    // parent's existing children.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogGameFormBadgeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run in the order button, the three text fields, then the two spinners. If several
      // views are missing, only the first in this order is reported.
      id = R.id.btnChooseIcon;
      MaterialButton btnChooseIcon = ViewBindings.findChildViewById(rootView, id);
      if (btnChooseIcon == null) {
        break missingId;
      }

      id = R.id.etBadgeName;
      TextInputEditText etBadgeName = ViewBindings.findChildViewById(rootView, id);
      if (etBadgeName == null) {
        break missingId;
      }

      id = R.id.etCriteria;
      TextInputEditText etCriteria = ViewBindings.findChildViewById(rootView, id);
      if (etCriteria == null) {
        break missingId;
      }

      id = R.id.etDescription;
      TextInputEditText etDescription = ViewBindings.findChildViewById(rootView, id);
      if (etDescription == null) {
        break missingId;
      }

      id = R.id.spLevel;
      Spinner spLevel = ViewBindings.findChildViewById(rootView, id);
      if (spLevel == null) {
        break missingId;
      }

      id = R.id.spWorld;
      Spinner spWorld = ViewBindings.findChildViewById(rootView, id);
      if (spWorld == null) {
        break missingId;
      }

      // The root must itself be a ScrollView, or this cast throws a ClassCastException after all
      // six lookups have already succeeded.
      return new DialogGameFormBadgeBinding((ScrollView) rootView, btnChooseIcon, etBadgeName,
          etCriteria, etDescription, spLevel, spWorld);
    }
    // getResourceName turns the numeric id into its full resource name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
