/*
 * Ties the views of the activity_forgot_password layout to typed, final fields, so callers reach
 * them without their own lookups. A caller either inflates the layout through one of the two
 * inflate overloads, both of which end in bind, or hands an already inflated root to bind
 * directly. bind looks up all eleven required ids under the root and builds an instance only when
 * every one is found. Otherwise it throws, so no instance ever holds a null view.
 */
package com.jallaro.fr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jallaro.fr.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Instances come only from bind, because the constructor is private. Every view field is final and
 * set once, so a binding keeps pointing at the same views for its whole life.
 */
public final class ActivityForgotPasswordBinding implements ViewBinding {
  /**
   * Root of the layout, kept private and exposed through getRoot. bind casts the root to
   * ScrollView, so the layout's top element must be one.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnResetPassword;

  @NonNull
  public final Button btnSendCode;

  @NonNull
  public final TextInputEditText codeEdit;

  @NonNull
  public final TextInputEditText confirmPasswordEdit;

  @NonNull
  public final TextInputEditText emailEdit;

  @NonNull
  public final TextInputLayout emailLayout;

  @NonNull
  public final TextView goLogin;

  @NonNull
  public final TextInputEditText newPasswordEdit;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final LinearLayout resetSection;

  @NonNull
  public final TextView tvInstruction;

  /**
   * Parameters arrive in the same alphabetical id order that bind uses for its lookups. Adding a
   * view means changing the field, this parameter list, the assignment and bind's lookup and call
   * together.
   */
  private ActivityForgotPasswordBinding(@NonNull ScrollView rootView,
      @NonNull Button btnResetPassword, @NonNull Button btnSendCode,
      @NonNull TextInputEditText codeEdit, @NonNull TextInputEditText confirmPasswordEdit,
      @NonNull TextInputEditText emailEdit, @NonNull TextInputLayout emailLayout,
      @NonNull TextView goLogin, @NonNull TextInputEditText newPasswordEdit,
      @NonNull ProgressBar progressBar, @NonNull LinearLayout resetSection,
      @NonNull TextView tvInstruction) {
    this.rootView = rootView;
    this.btnResetPassword = btnResetPassword;
    this.btnSendCode = btnSendCode;
    this.codeEdit = codeEdit;
    this.confirmPasswordEdit = confirmPasswordEdit;
    this.emailEdit = emailEdit;
    this.emailLayout = emailLayout;
    this.goLogin = goLogin;
    this.newPasswordEdit = newPasswordEdit;
    this.progressBar = progressBar;
    this.resetSection = resetSection;
    this.tvInstruction = tvInstruction;
  }

  /**
   * Narrows the ViewBinding return type to ScrollView, so callers get the concrete root without a
   * cast.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Passes no parent and no attachment, so the root's layout parameters are not resolved against
   * any container.
   */
  @NonNull
  public static ActivityForgotPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityForgotPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching. The parent then only supplies layout
    // parameters, and inflate returns the layout's own root rather than the parent, which bind's
    // ScrollView cast relies on.
    View root = inflater.inflate(R.layout.activity_forgot_password, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each child by id in field order and stops at the first that is not found, so only
   * that id is reported. For example, if codeEdit and goLogin were both absent, the message names
   * codeEdit and goLogin is never checked.
   */
  @NonNull
  public static ActivityForgotPasswordBinding bind(@NonNull View rootView) {
    // Each lookup that fails leaves the block with the id of the missing view.
    int id;
    missingId: {
      id = R.id.btnResetPassword;
      // findChildViewById searches the views below rootView, not rootView itself, and returns null
      // when none has this id. The result is cast to the variable's type on assignment, so a view
      // of another class under this id throws ClassCastException instead of breaking out.
      Button btnResetPassword = ViewBindings.findChildViewById(rootView, id);
      if (btnResetPassword == null) {
        break missingId;
      }

      id = R.id.btnSendCode;
      Button btnSendCode = ViewBindings.findChildViewById(rootView, id);
      if (btnSendCode == null) {
        break missingId;
      }

      id = R.id.codeEdit;
      TextInputEditText codeEdit = ViewBindings.findChildViewById(rootView, id);
      if (codeEdit == null) {
        break missingId;
      }

      id = R.id.confirmPasswordEdit;
      TextInputEditText confirmPasswordEdit = ViewBindings.findChildViewById(rootView, id);
      if (confirmPasswordEdit == null) {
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

      id = R.id.goLogin;
      TextView goLogin = ViewBindings.findChildViewById(rootView, id);
      if (goLogin == null) {
        break missingId;
      }

      id = R.id.newPasswordEdit;
      TextInputEditText newPasswordEdit = ViewBindings.findChildViewById(rootView, id);
      if (newPasswordEdit == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.resetSection;
      LinearLayout resetSection = ViewBindings.findChildViewById(rootView, id);
      if (resetSection == null) {
        break missingId;
      }

      id = R.id.tvInstruction;
      TextView tvInstruction = ViewBindings.findChildViewById(rootView, id);
      if (tvInstruction == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The cast requires rootView to be a ScrollView,
      // the type getRoot returns.
      return new ActivityForgotPasswordBinding((ScrollView) rootView, btnResetPassword,
          btnSendCode, codeEdit, confirmPasswordEdit, emailEdit, emailLayout, goLogin,
          newPasswordEdit, progressBar, resetSection, tvInstruction);
    }
    // Runs only after a break, with id holding the failed lookup. getResourceName gives the full
    // name, so a missing send button yields Missing required view with ID:
    // com.jallaro.fr:id/btnSendCode.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means callers never receive a binding with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
