/*
 * Binds the views of the activity_login layout to typed final fields, so callers reach each child
 * without their own lookups. Every instance comes from bind. It is called either directly on an
 * already inflated root, or through inflate, which inflates the layout and then passes the root to
 * bind. bind looks up each required id once and either builds the whole object or throws, so a
 * returned binding never has a partly filled set of fields. Apart from the references it is built
 * with, the class keeps no state.
 */
package com.jallaro.fr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jallaro.fr.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * The other fields point at descendants of the root that getRoot returns; the binding never reads
 * or changes their state, so listeners, text and visibility are set by whoever holds it.
 */
public final class ActivityLoginBinding implements ViewBinding {
    /**
     * Private and reached only through getRoot; its type is fixed by the cast in bind, so a layout
     * whose top view is not a ConstraintLayout fails there with ClassCastException.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView goForgotPassword;

    @NonNull
    public final TextView goRegister;

    @NonNull
    public final Button loginButton;

    @NonNull
    public final ProgressBar loginProgress;

    @NonNull
    public final TextInputEditText passwordEdit;

    @NonNull
    public final TextInputLayout passwordLayout;

    @NonNull
    public final TextInputEditText phoneEdit;

    @NonNull
    public final TextInputLayout phoneLayout;

    @NonNull
    public final ImageView splashLogo;

    @NonNull
    public final TextView splashSlogan;

    @NonNull
    public final TextView title;

    /**
     * Private, so instances exist only after bind has found every one of the eleven views
     * non-null; the constructor itself only copies references and checks nothing.
     */
    private ActivityLoginBinding(@NonNull ConstraintLayout rootView, @NonNull TextView goForgotPassword,
            @NonNull TextView goRegister, @NonNull Button loginButton, @NonNull ProgressBar loginProgress,
            @NonNull TextInputEditText passwordEdit, @NonNull TextInputLayout passwordLayout,
            @NonNull TextInputEditText phoneEdit, @NonNull TextInputLayout phoneLayout,
            @NonNull ImageView splashLogo, @NonNull TextView splashSlogan, @NonNull TextView title) {
        this.rootView = rootView;
        this.goForgotPassword = goForgotPassword;
        this.goRegister = goRegister;
        this.loginButton = loginButton;
        this.loginProgress = loginProgress;
        this.passwordEdit = passwordEdit;
        this.passwordLayout = passwordLayout;
        this.phoneEdit = phoneEdit;
        this.phoneLayout = phoneLayout;
        this.splashLogo = splashLogo;
        this.splashSlogan = splashSlogan;
        this.title = title;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflated root gets no layout params from a container and is not
        // attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is always false here: a given parent only lets the inflater build layout
        // params, and attaching is left to addView below, so that the value kept is the layout's
        // own root and not the parent.
        View root = inflater.inflate(R.layout.activity_login, parent, false);
        if (attachToParent) {
            // attachToParent true needs a non-null parent.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityLoginBinding bind(@NonNull View rootView) {
        // The first missing view breaks out with its id, which names it in the exception.
        int id;
        missingId: {
            // Lookups run in alphabetical order of id, so when several views are missing only the
            // first in that order is reported.
            id = R.id.goForgotPassword;
            TextView goForgotPassword = ViewBindings.findChildViewById(rootView, id);
            if (goForgotPassword == null) {
                break missingId;
            }

            id = R.id.goRegister;
            TextView goRegister = ViewBindings.findChildViewById(rootView, id);
            if (goRegister == null) {
                break missingId;
            }

            id = R.id.loginButton;
            Button loginButton = ViewBindings.findChildViewById(rootView, id);
            if (loginButton == null) {
                break missingId;
            }

            id = R.id.loginProgress;
            ProgressBar loginProgress = ViewBindings.findChildViewById(rootView, id);
            if (loginProgress == null) {
                break missingId;
            }

            id = R.id.passwordEdit;
            TextInputEditText passwordEdit = ViewBindings.findChildViewById(rootView, id);
            if (passwordEdit == null) {
                break missingId;
            }

            id = R.id.passwordLayout;
            TextInputLayout passwordLayout = ViewBindings.findChildViewById(rootView, id);
            if (passwordLayout == null) {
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

            id = R.id.splashLogo;
            ImageView splashLogo = ViewBindings.findChildViewById(rootView, id);
            if (splashLogo == null) {
                break missingId;
            }

            id = R.id.splashSlogan;
            TextView splashSlogan = ViewBindings.findChildViewById(rootView, id);
            if (splashSlogan == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // Reached only when all eleven lookups succeed; the cast needs the given root to be
            // the layout's top-level ConstraintLayout.
            return new ActivityLoginBinding((ConstraintLayout) rootView, goForgotPassword, goRegister, loginButton,
                    loginProgress, passwordEdit, passwordLayout, phoneEdit, phoneLayout, splashLogo, splashSlogan,
                    title);
        }
        // id still holds the lookup that failed, and getResourceName gives it in
        // package:type/entry form, so a missing passwordEdit gives a message ending in
        // id/passwordEdit.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
