/*
 * Shared constants for the geolocation package, internal, so visible only inside this module.
 */
package com.callaria.geolocation.config

/**
 * All durations here are milliseconds; 30 * 60 * 1000 = 1,800,000.
 */
internal const val MAX_COLLECTION_CYCLE_RATE_MS = 30 * 60 * 1000L // 30 minutes
/**
 * Together with the maximum, bounds a collection cycle to between 2,000 and 1,800,000 ms.
 */
internal const val MIN_COLLECTION_CYCLE_RATE_MS = 2 * 1000L // 2 seconds
internal const val ENOUGH_TIME_TO_PROCESS = 2 * 1000L // 2 seconds

internal const val MAX_GEOLOCATION_SHELF_LIFE = 30 * 60 * 1000L // 30 minutes
internal const val MAX_ACCEPTED_VELOCITY = 555.0
internal const val MIN_ACCEPTED_LOC_ACCURACY = 3000.0
internal const val MAX_ACCEPTED_DISTANCE = 199.0
