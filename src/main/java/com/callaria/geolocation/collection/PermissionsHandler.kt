/*
 * Reports whether location can be read, meaning fine-location permission is granted and the GPS or
 * network provider is enabled. It asks the activity for that permission when it is missing.
 */
package com.callaria.geolocation.collection

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.callaria.geolocation.ActivityProvider

class PermissionsHandler(private val activityProvider: ActivityProvider) : IPermissionsHandler {

    override fun canGetLocation(): Boolean {
        return arePermissionsValid() && isLocationServiceAvailable()
    }

    /**
     * Throws if the provider currently has no activity, because the activity is dereferenced with
     * !!.
     */
    private fun arePermissionsValid() =
        ContextCompat.checkSelfPermission(
            activityProvider.activity!!,
            ACCESS_LEVEL
        ) == PackageManager.PERMISSION_GRANTED

    @Suppress("DEPRECATION")
    private fun isLocationServiceAvailable(): Boolean {
        // A missing activity, or a service that is not a LocationManager, yields null, which
        // hasProvider treats as disabled.
        val locationManager = activityProvider.activity?.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
        return hasProvider(locationManager, LocationManager.GPS_PROVIDER) || hasProvider(locationManager, LocationManager.NETWORK_PROVIDER)
    }

    @Suppress("DEPRECATION")
    private fun hasProvider(locationManager: LocationManager?, provider: String): Boolean {
        return locationManager?.isProviderEnabled(provider) ?: false
    }

    override fun requestLocationPermissions() {
        if (!arePermissionsValid()) {
            // The answer arrives in the activity's permission callback under request code 99. This
            // class never reads it.
            ActivityCompat.requestPermissions(
                activityProvider.activity!!,
                arrayOf(ACCESS_LEVEL),
                REQUEST_LOCATION_PERMISSION
            )
        }
    }
}

internal const val REQUEST_LOCATION_PERMISSION = 99
internal const val ACCESS_LEVEL = Manifest.permission.ACCESS_FINE_LOCATION
