/*
 * Binds the activity_member_map layout to four typed fields under a CoordinatorLayout root: an
 * empty-state text, a progress bar, an osmdroid MapView and a toolbar. inflate builds the view
 * tree and passes its root to bind, which finds each child by id, then either builds the binding
 * or throws with the name of the first id it could not find.
 */
package com.jallaro.fr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jallaro.fr.R;
import com.google.android.material.appbar.MaterialToolbar;

import org.osmdroid.views.MapView;

public final class ActivityMemberMapBinding implements ViewBinding {
    /**
     * bind casts the root to CoordinatorLayout, so the layout's top view must be one.
     */
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final TextView mapEmpty;

    @NonNull
    public final ProgressBar mapProgress;

    /**
     * Held as an osmdroid MapView; the binding only finds it and calls none of its methods.
     */
    @NonNull
    public final MapView memberMapView;

    @NonNull
    public final MaterialToolbar toolbar;

    private ActivityMemberMapBinding(@NonNull CoordinatorLayout rootView, @NonNull TextView mapEmpty,
            @NonNull ProgressBar mapProgress, @NonNull MapView memberMapView, @NonNull MaterialToolbar toolbar) {
        this.rootView = rootView;
        this.mapEmpty = mapEmpty;
        this.mapProgress = mapProgress;
        this.memberMapView = memberMapView;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMemberMapBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMemberMapBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is used only for layout params; attaching is left to addView so that root
        // stays the layout's own CoordinatorLayout.
        View root = inflater.inflate(R.layout.activity_member_map, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMemberMapBinding bind(@NonNull View rootView) {
        // The first missing view breaks out with its id, which names it in the exception.
        int id;
        missingId: {
            // The four ids are tried in alphabetical order, and each sets id before its lookup so
            // a failure keeps the right id.
            id = R.id.mapEmpty;
            TextView mapEmpty = ViewBindings.findChildViewById(rootView, id);
            if (mapEmpty == null) {
                break missingId;
            }

            id = R.id.mapProgress;
            ProgressBar mapProgress = ViewBindings.findChildViewById(rootView, id);
            if (mapProgress == null) {
                break missingId;
            }

            id = R.id.memberMapView;
            MapView memberMapView = ViewBindings.findChildViewById(rootView, id);
            if (memberMapView == null) {
                break missingId;
            }

            id = R.id.toolbar;
            MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // Reached only with all four views found; the cast assumes rootView is the inflated
            // layout's top view.
            return new ActivityMemberMapBinding((CoordinatorLayout) rootView, mapEmpty, mapProgress, memberMapView,
                    toolbar);
        }
        // For example, a layout without mapEmpty stops at the first check, and the message ends in
        // id/mapEmpty.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
