/*
 * Chooses between the console logger and the discarding NullLogger on each build() call, using a
 * shared enabled flag; logDebug sends messages through that choice.
 */
package com.callaria.geolocation.logging

internal class LoggerFactory {

    internal companion object Factory {

        /**
         * Read on every build(), so changing it affects later logDebug calls without recreating
         * either logger.
         */
        var enabled = true

        private val consoleLogger: Logger = ConsoleLogger()
        private val nullLogger: Logger = NullLogger()

        fun build(): Logger = if (enabled) consoleLogger else nullLogger

    }
}

internal const val GEO = "GEO"

internal fun logDebug(message: String) {
    LoggerFactory.build().debug(message)
}
