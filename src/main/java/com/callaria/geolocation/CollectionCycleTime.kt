/*
 * Holds a single collection cycle length, HIGH, of 20,000 ms (60,000 divided by 3).
 */
package com.callaria.geolocation

enum class CollectionCycleTime(val rawValue: Long) {
    HIGH(ONE_MINUTE/3)
}
