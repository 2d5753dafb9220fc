/*
 * Binds the dialog_game_form_world layout: a LinearLayout root with two TextInputEditText fields
 * and two Spinners. The inflate overloads produce the root, optionally add it to a parent, and
 * delegate to bind. bind resolves the four ids one after another. It returns a binding whose
 * fields are all non-null, or it throws a NullPointerException naming the first view it could not
 * find.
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

/**
 * Instances come only from bind, because the constructor is private; the fields cannot be swapped
 * afterwards.
 */
public final class DialogGameFormWorldBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText etDescription;

  @NonNull
  public final TextInputEditText etWorldName;

  @NonNull
  public final Spinner spLevel;

  @NonNull
  public final Spinner spTestament;

  private DialogGameFormWorldBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText etDescription, @NonNull TextInputEditText etWorldName,
      @NonNull Spinner spLevel, @NonNull Spinner spTestament) {
    this.rootView = rootView;
    this.etDescription = etDescription;
    this.etWorldName = etWorldName;
    this.spLevel = spLevel;
    this.spTestament = spTestament;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogGameFormWorldBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogGameFormWorldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach. It would then return the parent, which is not this
    // layout's root, so attaching is done separately through addView.
    View root = inflater.inflate(R.layout.dialog_game_form_world, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogGameFormWorldBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The lookup order is description, name, level spinner, then testament spinner. For example,
      // if both spinners are missing, the message names R.id.spLevel, because its lookup runs
      // first and leaves the block.
      id = R.id.etDescription;
      TextInputEditText etDescription = ViewBindings.findChildViewById(rootView, id);
      if (etDescription == null) {
        break missingId;
      }

      id = R.id.etWorldName;
      TextInputEditText etWorldName = ViewBindings.findChildViewById(rootView, id);
      if (etWorldName == null) {
        break missingId;
      }

      id = R.id.spLevel;
      Spinner spLevel = ViewBindings.findChildViewById(rootView, id);
      if (spLevel == null) {
        break missingId;
      }

      id = R.id.spTestament;
      Spinner spTestament = ViewBindings.findChildViewById(rootView, id);
      if (spTestament == null) {
        break missingId;
      }

      // Throws a ClassCastException if the root is not a LinearLayout, even though all four
      // children were found.
      return new DialogGameFormWorldBinding((LinearLayout) rootView, etDescription, etWorldName,
          spLevel, spTestament);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The resource name comes from the same Resources as rootView, so it matches the package the
    // layout was loaded from.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
