/*
 * Wraps the registration layout, whose root is a ScrollView, and exposes its twenty-one named
 * child views as final fields so callers reach them without repeated lookups. Callers either call
 * inflate, which builds the view tree from R.layout.activity_register and passes it to bind, or
 * call bind directly on a tree they already have. bind looks up each child in a fixed order. It
 * then either builds the object through the private constructor or throws, naming the first id it
 * could not find. Once built, the object only holds references and does no further work.
 */
package com.jallaro.fr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jallaro.fr.R;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;

public final class ActivityRegisterBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same view passed into bind, narrowed to ScrollView there.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final CheckBox baptismCheck;

  @NonNull
  public final TextInputEditText baptismDateEdit;

  @NonNull
  public final TextInputEditText bioEdit;

  @NonNull
  public final TextInputEditText birthDateEdit;

  @NonNull
  public final TextInputEditText birthPlaceEdit;

  @NonNull
  public final TextInputEditText churchEdit;

  @NonNull
  public final TextInputEditText cityEdit;

  @NonNull
  public final CheckBox conditionCheck;

  @NonNull
  public final TextInputEditText conversionDateEdit;

  @NonNull
  public final TextInputEditText countryEdit;

  @NonNull
  public final TextInputEditText emailEdit;

  @NonNull
  public final TextInputEditText firstnameEdit;

  /**
   * This is the layout's only auto-complete field; every other text input is a TextInputEditText.
   */
  @NonNull
  public final MaterialAutoCompleteTextView genderEdit;

  @NonNull
  public final TextView goLogin;

  @NonNull
  public final TextInputEditText lastnameEdit;

  @NonNull
  public final TextView locationStatus;

  @NonNull
  public final TextInputEditText passwordEdit;

  @NonNull
  public final TextInputEditText phoneEdit;

  @NonNull
  public final Button registerButton;

  @NonNull
  public final TextInputEditText spiritualJourneyEdit;

  @NonNull
  public final TextView title;

  /**
   * Private, so every instance comes from bind, which has already checked that no argument is
   * null; the constructor only stores them.
   */
  private ActivityRegisterBinding(@NonNull ScrollView rootView, @NonNull CheckBox baptismCheck,
      @NonNull TextInputEditText baptismDateEdit, @NonNull TextInputEditText bioEdit,
      @NonNull TextInputEditText birthDateEdit, @NonNull TextInputEditText birthPlaceEdit,
      @NonNull TextInputEditText churchEdit, @NonNull TextInputEditText cityEdit,
      @NonNull CheckBox conditionCheck, @NonNull TextInputEditText conversionDateEdit,
      @NonNull TextInputEditText countryEdit, @NonNull TextInputEditText emailEdit,
      @NonNull TextInputEditText firstnameEdit, @NonNull MaterialAutoCompleteTextView genderEdit,
      @NonNull TextView goLogin, @NonNull TextInputEditText lastnameEdit,
      @NonNull TextView locationStatus, @NonNull TextInputEditText passwordEdit,
      @NonNull TextInputEditText phoneEdit, @NonNull Button registerButton,
      @NonNull TextInputEditText spiritualJourneyEdit, @NonNull TextView title) {
    this.rootView = rootView;
    this.baptismCheck = baptismCheck;
    this.baptismDateEdit = baptismDateEdit;
    this.bioEdit = bioEdit;
    this.birthDateEdit = birthDateEdit;
    this.birthPlaceEdit = birthPlaceEdit;
    this.churchEdit = churchEdit;
    this.cityEdit = cityEdit;
    this.conditionCheck = conditionCheck;
    this.conversionDateEdit = conversionDateEdit;
    this.countryEdit = countryEdit;
    this.emailEdit = emailEdit;
    this.firstnameEdit = firstnameEdit;
    this.genderEdit = genderEdit;
    this.goLogin = goLogin;
    this.lastnameEdit = lastnameEdit;
    this.locationStatus = locationStatus;
    this.passwordEdit = passwordEdit;
    this.phoneEdit = phoneEdit;
    this.registerButton = registerButton;
    this.spiritualJourneyEdit = spiritualJourneyEdit;
    this.title = title;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root gets no layout parameters from a container, and nothing is attached;
   * the caller must place the returned root itself.
   */
  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates and binds in one step; when attachToParent is true, parent must be non-null, since
   * parent.addView is called on it directly and a null parent throws NullPointerException there.
   */
  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed even when attaching is wanted: the parent is still used to build the root's
    // layout parameters, and attaching happens separately below. That way the view handed to bind
    // is the layout's own top view, not the parent that LayoutInflater would return when
    // attaching.
    View root = inflater.inflate(R.layout.activity_register, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each child is found with ViewBindings.findChildViewById, which yields null when no descendant
   * of rootView has that id. The first null stops the search. rootView must itself be a
   * ScrollView, or the cast in the constructor call throws ClassCastException.
   */
  @NonNull
  public static ActivityRegisterBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Labelled block: a failed lookup breaks out of it to the error code below. Only reaching the
    // end of the block returns a binding, so the throw runs only when some lookup failed.
    missingId: {
      id = R.id.baptismCheck;
      // Lookups run in field order, so only the first absent id is reported; for example, with
      // both bioEdit and title missing, id still holds R.id.bioEdit when the block is left.
      CheckBox baptismCheck = ViewBindings.findChildViewById(rootView, id);
      if (baptismCheck == null) {
        break missingId;
      }

      id = R.id.baptismDateEdit;
      TextInputEditText baptismDateEdit = ViewBindings.findChildViewById(rootView, id);
      if (baptismDateEdit == null) {
        break missingId;
      }

      id = R.id.bioEdit;
      TextInputEditText bioEdit = ViewBindings.findChildViewById(rootView, id);
      if (bioEdit == null) {
        break missingId;
      }

      id = R.id.birthDateEdit;
      TextInputEditText birthDateEdit = ViewBindings.findChildViewById(rootView, id);
      if (birthDateEdit == null) {
        break missingId;
      }

      id = R.id.birthPlaceEdit;
      TextInputEditText birthPlaceEdit = ViewBindings.findChildViewById(rootView, id);
      if (birthPlaceEdit == null) {
        break missingId;
      }

      id = R.id.churchEdit;
      TextInputEditText churchEdit = ViewBindings.findChildViewById(rootView, id);
      if (churchEdit == null) {
        break missingId;
      }

      id = R.id.cityEdit;
      TextInputEditText cityEdit = ViewBindings.findChildViewById(rootView, id);
      if (cityEdit == null) {
        break missingId;
      }

      id = R.id.conditionCheck;
      CheckBox conditionCheck = ViewBindings.findChildViewById(rootView, id);
      if (conditionCheck == null) {
        break missingId;
      }

      id = R.id.conversionDateEdit;
      TextInputEditText conversionDateEdit = ViewBindings.findChildViewById(rootView, id);
      if (conversionDateEdit == null) {
        break missingId;
      }

      id = R.id.countryEdit;
      TextInputEditText countryEdit = ViewBindings.findChildViewById(rootView, id);
      if (countryEdit == null) {
        break missingId;
      }

      id = R.id.emailEdit;
      TextInputEditText emailEdit = ViewBindings.findChildViewById(rootView, id);
      if (emailEdit == null) {
        break missingId;
      }

      id = R.id.firstnameEdit;
      TextInputEditText firstnameEdit = ViewBindings.findChildViewById(rootView, id);
      if (firstnameEdit == null) {
        break missingId;
      }

      id = R.id.genderEdit;
      MaterialAutoCompleteTextView genderEdit = ViewBindings.findChildViewById(rootView, id);
      if (genderEdit == null) {
        break missingId;
      }

      id = R.id.goLogin;
      TextView goLogin = ViewBindings.findChildViewById(rootView, id);
      if (goLogin == null) {
        break missingId;
      }

      id = R.id.lastnameEdit;
      TextInputEditText lastnameEdit = ViewBindings.findChildViewById(rootView, id);
      if (lastnameEdit == null) {
        break missingId;
      }

      id = R.id.locationStatus;
      TextView locationStatus = ViewBindings.findChildViewById(rootView, id);
      if (locationStatus == null) {
        break missingId;
      }

      id = R.id.passwordEdit;
      TextInputEditText passwordEdit = ViewBindings.findChildViewById(rootView, id);
      if (passwordEdit == null) {
        break missingId;
      }

      id = R.id.phoneEdit;
      TextInputEditText phoneEdit = ViewBindings.findChildViewById(rootView, id);
      if (phoneEdit == null) {
        break missingId;
      }

      id = R.id.registerButton;
      Button registerButton = ViewBindings.findChildViewById(rootView, id);
      if (registerButton == null) {
        break missingId;
      }

      id = R.id.spiritualJourneyEdit;
      TextInputEditText spiritualJourneyEdit = ViewBindings.findChildViewById(rootView, id);
      if (spiritualJourneyEdit == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // All twenty-one lookups succeeded, so every argument is non-null, matching the @NonNull
      // fields.
      return new ActivityRegisterBinding((ScrollView) rootView, baptismCheck, baptismDateEdit,
          bioEdit, birthDateEdit, birthPlaceEdit, churchEdit, cityEdit, conditionCheck,
          conversionDateEdit, countryEdit, emailEdit, firstnameEdit, genderEdit, goLogin,
          lastnameEdit, locationStatus, passwordEdit, phoneEdit, registerButton,
          spiritualJourneyEdit, title);
    }
    // Turns the numeric id left from the failed lookup into its resource name, such as one ending
    // in id/birthDateEdit.
    String missingId = rootView.getResources().getResourceName(id);
    // Binding fails here with the missing id in the message instead of producing an object with a
    // null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
