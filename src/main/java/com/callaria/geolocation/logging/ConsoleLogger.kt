/*
 * Logger that writes debug messages to Android's log under the GEO tag.
 */
package com.callaria.geolocation.logging

import android.util.Log

internal class ConsoleLogger : Logger {
    override fun debug(message: String) {
        Log.d(GEO, message)
    }

}
