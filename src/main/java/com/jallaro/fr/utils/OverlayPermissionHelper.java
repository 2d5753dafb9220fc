/*
 * Checks whether the app may draw over other apps and, when it may not, shows a dialog explaining
 * why before opening the system overlay settings page for this package. The user's return from
 * settings comes back through the caller's ActivityResultLauncher, which the Activity Result API
 * requires to be registered before the activity starts.
 */
package com.jallaro.fr.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.jallaro.fr.R;

/**
 * Helper for handling overlay permission.
 */
public final class OverlayPermissionHelper {

    private OverlayPermissionHelper() {}

    public static boolean canDrawOverlays(Context context) {
        return Settings.canDrawOverlays(context);
    }

    /**
     * Show a dialog explaining overlay permission needed, then launch settings.
     */
    public static void requestOverlayPermission(AppCompatActivity activity, ActivityResultLauncher<Intent> launcher) {
        // If the permission is already granted, no dialog is shown.
        if (canDrawOverlays(activity)) return;
        new AlertDialog.Builder(activity)
                .setTitle(R.string.overlay_permission_title)
                .setMessage(R.string.overlay_permission_message)
                .setPositiveButton(R.string.grant_permission, (d, w) -> {
                    // The "package:" URI opens this app's entry directly instead of the list of
                    // all apps.
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + activity.getPackageName()));
                    launcher.launch(intent);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
