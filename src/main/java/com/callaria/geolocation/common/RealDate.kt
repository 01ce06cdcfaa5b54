/*
 * Supplies the current UTC time in milliseconds as an Epoch, shifted five seconds into the past.
 */
package com.callaria.geolocation.common

import java.util.Calendar
import java.util.TimeZone

class RealDate : Epoch {
    override val timezoneOffset = 0L

    override fun now(): Long {
        return withBuffer(Calendar.getInstance(TimeZone.getTimeZone("UTC")).time.time)
    }

    /**
     * Subtracts 5000 ms, so a clock reading of 10000 becomes 5000.
     */
    private fun withBuffer(specifiedTime: Long) = specifiedTime - FIVE_SECONDS
}

internal const val FIVE_SECONDS = 5000
