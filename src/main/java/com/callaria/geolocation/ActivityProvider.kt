/*
 * Exposes an Android Activity that may be null whenever no activity is available.
 */
package com.callaria.geolocation

import android.app.Activity

interface ActivityProvider {
    val activity: Activity?
}
