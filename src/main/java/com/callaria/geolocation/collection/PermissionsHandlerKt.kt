@file:JvmName("PermissionsHandlerKt")

package com.callaria.geolocation.collection

import android.Manifest

/**
 * Identifies this library's request among the Activity's permission results.
 */
internal const val REQUEST_LOCATION_PERMISSION = 99
internal const val ACCESS_LEVEL = Manifest.permission.ACCESS_FINE_LOCATION
