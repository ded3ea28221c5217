/*
 * Delivers high-accuracy location fixes to a listener through the fused location provider, once a
 * Google API client reports it is connected. Construction builds that client and a request for
 * updates every 500 ms. If neither the GPS nor the network provider is on, it also shows a dialog
 * that opens the system location settings. On connection, updates are requested only if fine or
 * coarse permission is granted, and the newest fix of each batch goes to the listener.
 * stopLocationUpdates removes the callback and disconnects, while a suspension and a network or
 * internal error both reconnect.
 */
package app.location

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.provider.Settings

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices

import com.dalnovel.cargogas.R

class LocationTracker(
    val activity: Activity,
    val listener: LocationListener
) :
    GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    val locationManager: LocationManager by lazy {
        activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    }

    val fusedClient by lazy { LocationServices.getFusedLocationProviderClient(activity) }

    var locationCallback: LocationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult?) {
            locationResult?.let {
                // The batch is ordered oldest first, so last() is the newest fix.
                listener.onLocationChanged(it.locations.last())
            }
        }
    }

    /**
     * Both intervals are equal, so updates are both asked for and accepted at 500 ms.
     */
    val intervalMillis = 500L
    val fastestIntervalMillis = 500L


    var apiClient: GoogleApiClient? = null
    var locationRequest: LocationRequest? = null

    init {
        apiClient = GoogleApiClient.Builder(activity)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .addApi(LocationServices.API)
            .build()

        locationRequest = LocationRequest.create().apply {
            // The first update may be held back until a high-accuracy fix is available.
            isWaitForAccurateLocation = true
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
            // A zero displacement means updates keep coming even when the device has not moved.
            smallestDisplacement = 0F
            interval = intervalMillis
            fastestInterval = fastestIntervalMillis
        }
        if (!isLocationEnabled()) {
            AlertDialog.Builder(activity)
                .setTitle(R.string.enable_location)
                .setMessage(R.string.enable_location_message)
                .setPositiveButton(R.string.location_settings) { paramDialogInterface, paramInt ->
                    val myIntent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    // The result returns to the activity's onActivityResult under request code 24;
                    // nothing in this class handles it.
                    activity.startActivityForResult(myIntent, 24)
                }
                .setNegativeButton(R.string.cancel) { paramDialogInterface, paramInt -> }
                .show()
        }

        isLocationEnabled()
    }

    fun isLocationEnabled(): Boolean {
        // Either provider is enough: GPS off with network on still returns true.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }

    fun stopLocationUpdates() {
        // If we're removing location updates, close the GoogleApiClient.
        if (apiClient?.isConnected!!) {
            fusedClient.removeLocationUpdates(locationCallback)
            apiClient?.disconnect()
        }
    }

    /**
     * The lint warning is suppressed because the permission check inside the method guards the
     * request.
     */
    @SuppressLint("MissingPermission")
    override fun onConnected(p0: Bundle?) {

        // Without either permission the connection still succeeds but no updates are requested,
        // and the listener hears nothing.
        if (ContextCompat.checkSelfPermission(
                activity,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(
                activity,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            // Passing the main looper makes the callback, and so the listener, run on the UI
            // thread.
            fusedClient.requestLocationUpdates(locationRequest, locationCallback, activity.mainLooper)

        }
    }

    override fun onConnectionSuspended(p0: Int) {
        // A successful reconnect calls onConnected again, which requests updates anew.
        apiClient?.connect()
    }

    override fun onConnectionFailed(p0: ConnectionResult) {
        // Only a failure that a retry can clear is retried; services missing or outdated would fail
        // again at once, in an endless loop.
        if (p0.errorCode == ConnectionResult.NETWORK_ERROR || p0.errorCode == ConnectionResult.INTERNAL_ERROR) apiClient?.connect()
    }

    interface LocationListener {
        fun onLocationChanged(location: Location)
    }

}
