/*
 * Millisecond constants for one minute (60,000) and one second (1,000), visible only inside this
 * module.
 */
package com.callaria.geolocation

internal const val ONE_MINUTE = 60_000L
internal const val ONE_SECOND = 1_000L
