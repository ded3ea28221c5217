// Stand-in for Google Play services' LocationServices: the API marker and a factory for the
// FusedLocationProviderClient stand-in (which reads from Android's LocationManager).
package com.google.android.gms.location;

import android.app.Activity;

import com.google.android.gms.common.api.Api;

public final class LocationServices {
    public static final Api API = new Api();

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient(activity);
    }
}
