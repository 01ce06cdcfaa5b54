package com.callaria.geolocation.logging

/**
 * Returned by LoggerFactory when enabled is false.
 */
internal class NullLogger : Logger {
    override fun debug(message: String) {
        // Logging disabled: messages are discarded.
    }
}
