/*
 * Binds the crash screen layout, holding its LinearLayout root, two MaterialButtons and a TextView
 * for the crash details. inflate turns the layout resource into views, adds the root to a parent
 * only on request, and passes it to bind. bind finds the three views by id in a fixed order and
 * throws a NullPointerException naming the first one it cannot find.
 */
package com.jallaro.fr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jallaro.fr.R;
import com.google.android.material.button.MaterialButton;

public final class ActivityCrashBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnCloseApp;

  @NonNull
  public final MaterialButton btnCopyError;

  @NonNull
  public final TextView tvCrashDetails;

  /**
   * Only bind calls this, so every field is non-null once an instance exists.
   */
  private ActivityCrashBinding(@NonNull final LinearLayout rootView,
      @NonNull final MaterialButton btnCloseApp, @NonNull final MaterialButton btnCopyError,
      @NonNull final TextView tvCrashDetails) {
    this.rootView = rootView;
    this.btnCloseApp = btnCloseApp;
    this.btnCopyError = btnCopyError;
    this.tvCrashDetails = tvCrashDetails;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCrashBinding inflate(@NonNull final LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false); nothing is attached and the root gets no
    // parent layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCrashBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    final View root = inflater.inflate(R.layout.activity_crash, parent, false);
    if (attachToParent) {
      // With attachToParent true and a null parent, this line throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCrashBinding bind(@NonNull final View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id always holds the last id looked up, so when a lookup breaks out, the message below names
    // exactly that view.
    missingId: {
      id = R.id.btnCloseApp;
      final MaterialButton btnCloseApp = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseApp == null) {
        break missingId;
      }

      id = R.id.btnCopyError;
      final MaterialButton btnCopyError = ViewBindings.findChildViewById(rootView, id);
      if (btnCopyError == null) {
        break missingId;
      }

      id = R.id.tvCrashDetails;
      final TextView tvCrashDetails = ViewBindings.findChildViewById(rootView, id);
      if (tvCrashDetails == null) {
        break missingId;
      }

      return new ActivityCrashBinding((LinearLayout) rootView, btnCloseApp, btnCopyError,
          tvCrashDetails);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
