/*
 * Immutable location fix; SamplePack treats timestamp as milliseconds.
 */
package com.callaria.geolocation.collection

data class Position(
        val latitude: Double,
        val longitude: Double,
        val accuracy: Double,
        val speed: Double,
        val timestamp: Long
)
