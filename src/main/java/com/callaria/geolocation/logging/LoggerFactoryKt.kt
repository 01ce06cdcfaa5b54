package com.callaria.geolocation.logging

internal const val GEO = "GEO"

/**
 * Looks up the logger on each call, so it follows the current enabled flag.
 */
internal fun logDebug(message: String) {
    LoggerFactory.build().debug(message)
}
