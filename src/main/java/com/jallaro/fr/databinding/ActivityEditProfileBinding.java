/*
 * Gives the edit-profile screen typed, non-null references to the views in its layout, so callers
 * reach each text field, wrapper layout, checkbox, button and toolbar without doing their own
 * lookups. Both inflate overloads inflate the layout resource and then hand the new root to bind.
 * bind looks up every id under that root and builds a binding only when all of them are present;
 * otherwise it throws with the name of the first id it could not find. The root must be a
 * CoordinatorLayout, because bind casts it before calling the private constructor. All references
 * are final and set once, so a binding always matches the view tree it was built from.
 */
package com.jallaro.fr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jallaro.fr.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Implements ViewBinding, so code that only knows the interface can still get the root through
 * getRoot. Every other view is a public final field that callers read directly.
 */
public final class ActivityEditProfileBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot. It is typed as CoordinatorLayout because bind
   * casts the root to that type.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * A CheckBox with its own id, separate from showBaptismCheck further down. Each is looked up on
   * its own, and nothing here links their states.
   */
  @NonNull
  public final CheckBox baptismCheck;

  /**
   * Each Edit field and its matching Layout field come from separate id lookups. Nothing in this
   * class checks that the edit sits inside the layout of the same name, so the pairing rests only
   * on the ids in the layout resource.
   */
  @NonNull
  public final TextInputEditText baptismDateEdit;

  @NonNull
  public final TextInputLayout baptismDateLayout;

  @NonNull
  public final TextInputEditText bioEdit;

  @NonNull
  public final TextInputLayout bioLayout;

  @NonNull
  public final TextInputEditText birthDateEdit;

  @NonNull
  public final TextInputLayout birthDateLayout;

  @NonNull
  public final TextInputEditText birthPlaceEdit;

  @NonNull
  public final TextInputLayout birthPlaceLayout;

  @NonNull
  public final TextInputEditText churchEdit;

  @NonNull
  public final TextInputLayout churchLayout;

  @NonNull
  public final TextInputEditText cityEdit;

  @NonNull
  public final TextInputLayout cityLayout;

  /**
   * The confirm, current and new password inputs are three independent edit/layout pairs. This
   * class only holds them and never compares their contents.
   */
  @NonNull
  public final TextInputEditText confirmPasswordEdit;

  @NonNull
  public final TextInputLayout confirmPasswordLayout;

  @NonNull
  public final TextInputEditText conversionDateEdit;

  @NonNull
  public final TextInputLayout conversionDateLayout;

  @NonNull
  public final TextInputEditText countryEdit;

  @NonNull
  public final TextInputLayout countryLayout;

  @NonNull
  public final TextInputEditText currentPasswordEdit;

  @NonNull
  public final TextInputLayout currentPasswordLayout;

  @NonNull
  public final TextInputEditText emailEdit;

  @NonNull
  public final TextInputLayout emailLayout;

  @NonNull
  public final TextInputEditText firstnameEdit;

  @NonNull
  public final TextInputLayout firstnameLayout;

  /**
   * The only input typed as MaterialAutoCompleteTextView rather than TextInputEditText. The
   * generic findChildViewById result is cast to the declared type at assignment, so a different
   * view class for this id in the layout fails with ClassCastException inside bind.
   */
  @NonNull
  public final MaterialAutoCompleteTextView genderEdit;

  @NonNull
  public final TextInputLayout genderLayout;

  @NonNull
  public final TextInputEditText lastnameEdit;

  @NonNull
  public final TextInputLayout lastnameLayout;

  /**
   * A plain TextView with no wrapping layout, unlike the text inputs above it.
   */
  @NonNull
  public final TextView locationStatus;

  @NonNull
  public final TextInputEditText newPasswordEdit;

  @NonNull
  public final TextInputLayout newPasswordLayout;

  @NonNull
  public final TextInputEditText phoneEdit;

  @NonNull
  public final TextInputLayout phoneLayout;

  @NonNull
  public final TextView privacySectionTitle;

  @NonNull
  public final Button saveButton;

  /**
   * The show-prefixed checkboxes each have their own id, and bind requires every one of them to be
   * present. This class attaches no listeners and sets no state on them.
   */
  @NonNull
  public final CheckBox showBaptismCheck;

  @NonNull
  public final CheckBox showBirthDateCheck;

  @NonNull
  public final CheckBox showBirthPlaceCheck;

  @NonNull
  public final CheckBox showChurchCheck;

  @NonNull
  public final CheckBox showCityCheck;

  @NonNull
  public final CheckBox showConversionDateCheck;

  @NonNull
  public final CheckBox showCountryCheck;

  @NonNull
  public final CheckBox showEmailCheck;

  @NonNull
  public final CheckBox showGenderCheck;

  @NonNull
  public final CheckBox showPhoneCheck;

  @NonNull
  public final CheckBox showSpiritualJourneyCheck;

  @NonNull
  public final TextInputEditText spiritualJourneyEdit;

  @NonNull
  public final TextInputLayout spiritualJourneyLayout;

  @NonNull
  public final TextInputEditText textWelcomeEdit;

  @NonNull
  public final TextInputLayout textWelcomeLayout;

  /**
   * Held as MaterialToolbar. If the layout gave this id a plain Toolbar, the cast in bind would
   * fail.
   */
  @NonNull
  public final MaterialToolbar topAppBar;

  @NonNull
  public final TextInputEditText youtubeLinkEdit;

  @NonNull
  public final TextInputLayout youtubeLinkLayout;

  /**
   * Private, so instances come only from bind, after every lookup has returned non-null. For that
   * reason the constructor itself does no null checks.
   */
  private ActivityEditProfileBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CheckBox baptismCheck, @NonNull TextInputEditText baptismDateEdit,
      @NonNull TextInputLayout baptismDateLayout, @NonNull TextInputEditText bioEdit,
      @NonNull TextInputLayout bioLayout, @NonNull TextInputEditText birthDateEdit,
      @NonNull TextInputLayout birthDateLayout, @NonNull TextInputEditText birthPlaceEdit,
      @NonNull TextInputLayout birthPlaceLayout, @NonNull TextInputEditText churchEdit,
      @NonNull TextInputLayout churchLayout, @NonNull TextInputEditText cityEdit,
      @NonNull TextInputLayout cityLayout, @NonNull TextInputEditText confirmPasswordEdit,
      @NonNull TextInputLayout confirmPasswordLayout,
      @NonNull TextInputEditText conversionDateEdit,
      @NonNull TextInputLayout conversionDateLayout, @NonNull TextInputEditText countryEdit,
      @NonNull TextInputLayout countryLayout, @NonNull TextInputEditText currentPasswordEdit,
      @NonNull TextInputLayout currentPasswordLayout, @NonNull TextInputEditText emailEdit,
      @NonNull TextInputLayout emailLayout, @NonNull TextInputEditText firstnameEdit,
      @NonNull TextInputLayout firstnameLayout, @NonNull MaterialAutoCompleteTextView genderEdit,
      @NonNull TextInputLayout genderLayout, @NonNull TextInputEditText lastnameEdit,
      @NonNull TextInputLayout lastnameLayout, @NonNull TextView locationStatus,
      @NonNull TextInputEditText newPasswordEdit, @NonNull TextInputLayout newPasswordLayout,
      @NonNull TextInputEditText phoneEdit, @NonNull TextInputLayout phoneLayout,
      @NonNull TextView privacySectionTitle, @NonNull Button saveButton,
      @NonNull CheckBox showBaptismCheck, @NonNull CheckBox showBirthDateCheck,
      @NonNull CheckBox showBirthPlaceCheck, @NonNull CheckBox showChurchCheck,
      @NonNull CheckBox showCityCheck, @NonNull CheckBox showConversionDateCheck,
      @NonNull CheckBox showCountryCheck, @NonNull CheckBox showEmailCheck,
      @NonNull CheckBox showGenderCheck, @NonNull CheckBox showPhoneCheck,
      @NonNull CheckBox showSpiritualJourneyCheck, @NonNull TextInputEditText spiritualJourneyEdit,
      @NonNull TextInputLayout spiritualJourneyLayout, @NonNull TextInputEditText textWelcomeEdit,
      @NonNull TextInputLayout textWelcomeLayout, @NonNull MaterialToolbar topAppBar,
      @NonNull TextInputEditText youtubeLinkEdit, @NonNull TextInputLayout youtubeLinkLayout) {
    // Each assignment copies the parameter of the same name. The call in bind passes the arguments
    // by position, and many share a type (for example, 22 TextInputEditText and 23 TextInputLayout
    // parameters), so swapping two of them there would still compile while wiring fields to the
    // wrong views.
    this.rootView = rootView;
    this.baptismCheck = baptismCheck;
    this.baptismDateEdit = baptismDateEdit;
    this.baptismDateLayout = baptismDateLayout;
    this.bioEdit = bioEdit;
    this.bioLayout = bioLayout;
    this.birthDateEdit = birthDateEdit;
    this.birthDateLayout = birthDateLayout;
    this.birthPlaceEdit = birthPlaceEdit;
    this.birthPlaceLayout = birthPlaceLayout;
    this.churchEdit = churchEdit;
    this.churchLayout = churchLayout;
    this.cityEdit = cityEdit;
    this.cityLayout = cityLayout;
    this.confirmPasswordEdit = confirmPasswordEdit;
    this.confirmPasswordLayout = confirmPasswordLayout;
    this.conversionDateEdit = conversionDateEdit;
    this.conversionDateLayout = conversionDateLayout;
    this.countryEdit = countryEdit;
    this.countryLayout = countryLayout;
    this.currentPasswordEdit = currentPasswordEdit;
    this.currentPasswordLayout = currentPasswordLayout;
    this.emailEdit = emailEdit;
    this.emailLayout = emailLayout;
    this.firstnameEdit = firstnameEdit;
    this.firstnameLayout = firstnameLayout;
    this.genderEdit = genderEdit;
    this.genderLayout = genderLayout;
    this.lastnameEdit = lastnameEdit;
    this.lastnameLayout = lastnameLayout;
    this.locationStatus = locationStatus;
    this.newPasswordEdit = newPasswordEdit;
    this.newPasswordLayout = newPasswordLayout;
    this.phoneEdit = phoneEdit;
    this.phoneLayout = phoneLayout;
    this.privacySectionTitle = privacySectionTitle;
    this.saveButton = saveButton;
    this.showBaptismCheck = showBaptismCheck;
    this.showBirthDateCheck = showBirthDateCheck;
    this.showBirthPlaceCheck = showBirthPlaceCheck;
    this.showChurchCheck = showChurchCheck;
    this.showCityCheck = showCityCheck;
    this.showConversionDateCheck = showConversionDateCheck;
    this.showCountryCheck = showCountryCheck;
    this.showEmailCheck = showEmailCheck;
    this.showGenderCheck = showGenderCheck;
    this.showPhoneCheck = showPhoneCheck;
    this.showSpiritualJourneyCheck = showSpiritualJourneyCheck;
    this.spiritualJourneyEdit = spiritualJourneyEdit;
    this.spiritualJourneyLayout = spiritualJourneyLayout;
    this.textWelcomeEdit = textWelcomeEdit;
    this.textWelcomeLayout = textWelcomeLayout;
    this.topAppBar = topAppBar;
    this.youtubeLinkEdit = youtubeLinkEdit;
    this.youtubeLinkLayout = youtubeLinkLayout;
  }

  /**
   * Returns the exact view passed to bind. After inflate, that is the freshly inflated layout
   * root, never the parent it may have been added to.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for inflate(inflater, null, false). With no parent, LayoutInflater cannot resolve the
   * root element's layout parameters against a container, so the caller must add the returned root
   * to a parent or set it as the content view.
   */
  @NonNull
  public static ActivityEditProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Lets a caller supply a parent for layout-parameter resolution and choose whether the root is
   * added to it. When attachToParent is true, parent must be non-null, because it is dereferenced
   * without a check.
   */
  @NonNull
  public static ActivityEditProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false. With true, LayoutInflater would return the parent
    // instead of the inflated root, and bind would then search and cast the wrong view. The parent
    // is still passed so the root's layout parameters come from it.
    View root = inflater.inflate(R.layout.activity_edit_profile, parent, false);
    // Adding the view here, rather than through LayoutInflater, keeps root pointing at the
    // inflated view whether or not it is attached. A null parent with attachToParent true throws
    // NullPointerException on the next line.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after any addView, but the lookup runs from root downward, so attaching does
    // not change what is found.
    return bind(root);
  }

  /**
   * Works on any view whose subtree holds all the required ids. This is how a caller binds a view
   * that was inflated elsewhere. Nothing is cached, so each call repeats every lookup and returns
   * a new binding.
   */
  @NonNull
  public static ActivityEditProfileBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first view that is missing.
    int id;
    // Every failed lookup breaks out of this labeled block, which skips the return and falls
    // through to the throw below. Getting to the end of the block means all lookups succeeded. For
    // example, if baptismCheck is found but baptismDateEdit is not, the break leaves id set to
    // R.id.baptismDateEdit, and only that id is reported.
    missingId: {
      // The lookups run in the same order as the fields, so when several views are missing, only
      // the earliest one in this sequence appears in the exception message.
      id = R.id.baptismCheck;
      CheckBox baptismCheck = ViewBindings.findChildViewById(rootView, id);
      if (baptismCheck == null) {
        break missingId;
      }

      id = R.id.baptismDateEdit;
      TextInputEditText baptismDateEdit = ViewBindings.findChildViewById(rootView, id);
      if (baptismDateEdit == null) {
        break missingId;
      }

      id = R.id.baptismDateLayout;
      TextInputLayout baptismDateLayout = ViewBindings.findChildViewById(rootView, id);
      if (baptismDateLayout == null) {
        break missingId;
      }

      id = R.id.bioEdit;
      TextInputEditText bioEdit = ViewBindings.findChildViewById(rootView, id);
      if (bioEdit == null) {
        break missingId;
      }

      id = R.id.bioLayout;
      TextInputLayout bioLayout = ViewBindings.findChildViewById(rootView, id);
      if (bioLayout == null) {
        break missingId;
      }

      id = R.id.birthDateEdit;
      TextInputEditText birthDateEdit = ViewBindings.findChildViewById(rootView, id);
      if (birthDateEdit == null) {
        break missingId;
      }

      id = R.id.birthDateLayout;
      TextInputLayout birthDateLayout = ViewBindings.findChildViewById(rootView, id);
      if (birthDateLayout == null) {
        break missingId;
      }

      id = R.id.birthPlaceEdit;
      TextInputEditText birthPlaceEdit = ViewBindings.findChildViewById(rootView, id);
      if (birthPlaceEdit == null) {
        break missingId;
      }

      id = R.id.birthPlaceLayout;
      TextInputLayout birthPlaceLayout = ViewBindings.findChildViewById(rootView, id);
      if (birthPlaceLayout == null) {
        break missingId;
      }

      id = R.id.churchEdit;
      TextInputEditText churchEdit = ViewBindings.findChildViewById(rootView, id);
      if (churchEdit == null) {
        break missingId;
      }

      id = R.id.churchLayout;
      TextInputLayout churchLayout = ViewBindings.findChildViewById(rootView, id);
      if (churchLayout == null) {
        break missingId;
      }

      id = R.id.cityEdit;
      TextInputEditText cityEdit = ViewBindings.findChildViewById(rootView, id);
      if (cityEdit == null) {
        break missingId;
      }

      id = R.id.cityLayout;
      TextInputLayout cityLayout = ViewBindings.findChildViewById(rootView, id);
      if (cityLayout == null) {
        break missingId;
      }

      id = R.id.confirmPasswordEdit;
      TextInputEditText confirmPasswordEdit = ViewBindings.findChildViewById(rootView, id);
      if (confirmPasswordEdit == null) {
        break missingId;
      }

      id = R.id.confirmPasswordLayout;
      TextInputLayout confirmPasswordLayout = ViewBindings.findChildViewById(rootView, id);
      if (confirmPasswordLayout == null) {
        break missingId;
      }

      id = R.id.conversionDateEdit;
      TextInputEditText conversionDateEdit = ViewBindings.findChildViewById(rootView, id);
      if (conversionDateEdit == null) {
        break missingId;
      }

      id = R.id.conversionDateLayout;
      TextInputLayout conversionDateLayout = ViewBindings.findChildViewById(rootView, id);
      if (conversionDateLayout == null) {
        break missingId;
      }

      id = R.id.countryEdit;
      TextInputEditText countryEdit = ViewBindings.findChildViewById(rootView, id);
      if (countryEdit == null) {
        break missingId;
      }

      id = R.id.countryLayout;
      TextInputLayout countryLayout = ViewBindings.findChildViewById(rootView, id);
      if (countryLayout == null) {
        break missingId;
      }

      id = R.id.currentPasswordEdit;
      TextInputEditText currentPasswordEdit = ViewBindings.findChildViewById(rootView, id);
      if (currentPasswordEdit == null) {
        break missingId;
      }

      id = R.id.currentPasswordLayout;
      TextInputLayout currentPasswordLayout = ViewBindings.findChildViewById(rootView, id);
      if (currentPasswordLayout == null) {
        break missingId;
      }

      id = R.id.emailEdit;
      TextInputEditText emailEdit = ViewBindings.findChildViewById(rootView, id);
      if (emailEdit == null) {
        break missingId;
      }

      id = R.id.emailLayout;
      TextInputLayout emailLayout = ViewBindings.findChildViewById(rootView, id);
      if (emailLayout == null) {
        break missingId;
      }

      id = R.id.firstnameEdit;
      TextInputEditText firstnameEdit = ViewBindings.findChildViewById(rootView, id);
      if (firstnameEdit == null) {
        break missingId;
      }

      id = R.id.firstnameLayout;
      TextInputLayout firstnameLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstnameLayout == null) {
        break missingId;
      }

      // The declared type here must match the genderEdit field. A TextInputEditText under this id
      // would throw ClassCastException at this assignment instead of reaching the missing-id path.
      id = R.id.genderEdit;
      MaterialAutoCompleteTextView genderEdit = ViewBindings.findChildViewById(rootView, id);
      if (genderEdit == null) {
        break missingId;
      }

      id = R.id.genderLayout;
      TextInputLayout genderLayout = ViewBindings.findChildViewById(rootView, id);
      if (genderLayout == null) {
        break missingId;
      }

      id = R.id.lastnameEdit;
      TextInputEditText lastnameEdit = ViewBindings.findChildViewById(rootView, id);
      if (lastnameEdit == null) {
        break missingId;
      }

      id = R.id.lastnameLayout;
      TextInputLayout lastnameLayout = ViewBindings.findChildViewById(rootView, id);
      if (lastnameLayout == null) {
        break missingId;
      }

      // A TextView lookup also accepts any TextView subclass placed under this id in the layout.
      id = R.id.locationStatus;
      TextView locationStatus = ViewBindings.findChildViewById(rootView, id);
      if (locationStatus == null) {
        break missingId;
      }

      id = R.id.newPasswordEdit;
      TextInputEditText newPasswordEdit = ViewBindings.findChildViewById(rootView, id);
      if (newPasswordEdit == null) {
        break missingId;
      }

      id = R.id.newPasswordLayout;
      TextInputLayout newPasswordLayout = ViewBindings.findChildViewById(rootView, id);
      if (newPasswordLayout == null) {
        break missingId;
      }

      id = R.id.phoneEdit;
      TextInputEditText phoneEdit = ViewBindings.findChildViewById(rootView, id);
      if (phoneEdit == null) {
        break missingId;
      }

      id = R.id.phoneLayout;
      TextInputLayout phoneLayout = ViewBindings.findChildViewById(rootView, id);
      if (phoneLayout == null) {
        break missingId;
      }

      id = R.id.privacySectionTitle;
      TextView privacySectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (privacySectionTitle == null) {
        break missingId;
      }

      // Any Button subclass, including Material buttons, satisfies this lookup because the field
      // is typed as the base Button class.
      id = R.id.saveButton;
      Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      // The eleven show-prefixed checkboxes are all required. Removing one from the layout makes
      // bind throw rather than return a partial binding.
      id = R.id.showBaptismCheck;
      CheckBox showBaptismCheck = ViewBindings.findChildViewById(rootView, id);
      if (showBaptismCheck == null) {
        break missingId;
      }

      id = R.id.showBirthDateCheck;
      CheckBox showBirthDateCheck = ViewBindings.findChildViewById(rootView, id);
      if (showBirthDateCheck == null) {
        break missingId;
      }

      id = R.id.showBirthPlaceCheck;
      CheckBox showBirthPlaceCheck = ViewBindings.findChildViewById(rootView, id);
      if (showBirthPlaceCheck == null) {
        break missingId;
      }

      id = R.id.showChurchCheck;
      CheckBox showChurchCheck = ViewBindings.findChildViewById(rootView, id);
      if (showChurchCheck == null) {
        break missingId;
      }

      id = R.id.showCityCheck;
      CheckBox showCityCheck = ViewBindings.findChildViewById(rootView, id);
      if (showCityCheck == null) {
        break missingId;
      }

      id = R.id.showConversionDateCheck;
      CheckBox showConversionDateCheck = ViewBindings.findChildViewById(rootView, id);
      if (showConversionDateCheck == null) {
        break missingId;
      }

      id = R.id.showCountryCheck;
      CheckBox showCountryCheck = ViewBindings.findChildViewById(rootView, id);
      if (showCountryCheck == null) {
        break missingId;
      }

      id = R.id.showEmailCheck;
      CheckBox showEmailCheck = ViewBindings.findChildViewById(rootView, id);
      if (showEmailCheck == null) {
        break missingId;
      }

      id = R.id.showGenderCheck;
      CheckBox showGenderCheck = ViewBindings.findChildViewById(rootView, id);
      if (showGenderCheck == null) {
        break missingId;
      }

      id = R.id.showPhoneCheck;
      CheckBox showPhoneCheck = ViewBindings.findChildViewById(rootView, id);
      if (showPhoneCheck == null) {
        break missingId;
      }

      id = R.id.showSpiritualJourneyCheck;
      CheckBox showSpiritualJourneyCheck = ViewBindings.findChildViewById(rootView, id);
      if (showSpiritualJourneyCheck == null) {
        break missingId;
      }

      id = R.id.spiritualJourneyEdit;
      TextInputEditText spiritualJourneyEdit = ViewBindings.findChildViewById(rootView, id);
      if (spiritualJourneyEdit == null) {
        break missingId;
      }

      id = R.id.spiritualJourneyLayout;
      TextInputLayout spiritualJourneyLayout = ViewBindings.findChildViewById(rootView, id);
      if (spiritualJourneyLayout == null) {
        break missingId;
      }

      id = R.id.textWelcomeEdit;
      TextInputEditText textWelcomeEdit = ViewBindings.findChildViewById(rootView, id);
      if (textWelcomeEdit == null) {
        break missingId;
      }

      id = R.id.textWelcomeLayout;
      TextInputLayout textWelcomeLayout = ViewBindings.findChildViewById(rootView, id);
      if (textWelcomeLayout == null) {
        break missingId;
      }

      // A missing toolbar is handled like any other missing view: id is set first, so the message
      // names topAppBar.
      id = R.id.topAppBar;
      MaterialToolbar topAppBar = ViewBindings.findChildViewById(rootView, id);
      if (topAppBar == null) {
        break missingId;
      }

      id = R.id.youtubeLinkEdit;
      TextInputEditText youtubeLinkEdit = ViewBindings.findChildViewById(rootView, id);
      if (youtubeLinkEdit == null) {
        break missingId;
      }

      // The last required lookup. Only after it passes is the constructor reached.
      id = R.id.youtubeLinkLayout;
      TextInputLayout youtubeLinkLayout = ViewBindings.findChildViewById(rootView, id);
      if (youtubeLinkLayout == null) {
        break missingId;
      }

      // The cast runs only after every child lookup has succeeded. A root of another type
      // therefore throws ClassCastException here, not the missing-view NullPointerException, even
      // when all ids are present.
      return new ActivityEditProfileBinding((CoordinatorLayout) rootView, baptismCheck,
          baptismDateEdit, baptismDateLayout, bioEdit, bioLayout, birthDateEdit, birthDateLayout,
          birthPlaceEdit, birthPlaceLayout, churchEdit, churchLayout, cityEdit, cityLayout,
          confirmPasswordEdit, confirmPasswordLayout, conversionDateEdit, conversionDateLayout,
          countryEdit, countryLayout, currentPasswordEdit, currentPasswordLayout, emailEdit,
          emailLayout, firstnameEdit, firstnameLayout, genderEdit, genderLayout, lastnameEdit,
          lastnameLayout, locationStatus, newPasswordEdit, newPasswordLayout, phoneEdit,
          phoneLayout, privacySectionTitle, saveButton, showBaptismCheck, showBirthDateCheck,
          showBirthPlaceCheck, showChurchCheck, showCityCheck, showConversionDateCheck,
          showCountryCheck, showEmailCheck, showGenderCheck, showPhoneCheck,
          showSpiritualJourneyCheck, spiritualJourneyEdit, spiritualJourneyLayout, textWelcomeEdit,
          textWelcomeLayout, topAppBar, youtubeLinkEdit, youtubeLinkLayout);
    }
    // Only reached through a break, so id holds the first missing resource id. getResourceName
    // turns it into package:type/entry form, so the message carries a readable name rather than a
    // raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException because a missing view is exactly what the null check
    // detected. The message reads, for example, "Missing required view with ID:
    // <package>:id/saveButton" when only the save button is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
