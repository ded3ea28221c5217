// Stand-in for Google Play services' FusedLocationProviderClient: hands requests on to Android's
// LocationManager (one LocationListener per enabled GPS/network provider) and passes each fix to
// the LocationCallback as a single-location LocationResult.
package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FusedLocationProviderClient {
    private static final String[] PROVIDERS = {
            LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final Context context;
    private final Map<LocationCallback, List<LocationListener>> listeners = new HashMap<>();

    public FusedLocationProviderClient(Context context) {
        this.context = context;
    }

    private LocationManager locationManager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** A new request for the same callback replaces the previous one. */
    @SuppressLint("MissingPermission")
    public void requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        removeLocationUpdates(callback);
        LocationManager manager = locationManager();
        if (looper == null) {
            looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        }
        List<LocationListener> registered = new ArrayList<>();
        for (String provider : PROVIDERS) {
            // Providers disabled at this moment are skipped and not picked up later; with none
            // enabled no update ever arrives.
            if (!manager.isProviderEnabled(provider)) continue;
            // Each provider's fix arrives on its own, not fused into one as in the library.
            LocationListener listener = (Location location) ->
                    callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
            manager.requestLocationUpdates(provider, request.getInterval(),
                    request.getSmallestDisplacement(), listener, looper);
            registered.add(listener);
        }
        listeners.put(callback, registered);
    }

    public void removeLocationUpdates(LocationCallback callback) {
        List<LocationListener> registered = listeners.remove(callback);
        if (registered == null) return;
        LocationManager manager = locationManager();
        for (LocationListener listener : registered) {
            manager.removeUpdates(listener);
        }
    }
}
