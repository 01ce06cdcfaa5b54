package com.callaria.geolocation.logging

internal class LoggerFactory {

    internal companion object Factory {

        /**
         * Read on every build() call, so a change applies to the next logDebug.
         */
        var enabled = true

        private val consoleLogger: Logger = ConsoleLogger()
        private val nullLogger: Logger = NullLogger()

        fun build(): Logger = if (enabled) consoleLogger else nullLogger

    }
}
