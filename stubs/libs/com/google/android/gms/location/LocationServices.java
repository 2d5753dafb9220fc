/*
 * Stand-in for Play services' LocationServices (play-services-location): the real client needs the
 * Google Play services app, which a Robolectric host lacks (its getLastLocation fails with
 * "API_UNAVAILABLE"). Only the members the app calls. Compiled from stubs/libs into target/classes,
 * where it replaces the class android-res.sh unpacked from the AAR.
 */
package com.google.android.gms.location;

import android.app.Activity;
import android.content.Context;

public class LocationServices {

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient(activity);
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
