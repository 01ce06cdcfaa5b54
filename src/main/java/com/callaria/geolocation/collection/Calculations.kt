/*
 * Statistics and geometry helpers for location samples: mean, sample standard deviation, outlier
 * filtering, haversine distance and speed between two positions.
 */
package com.callaria.geolocation.collection

import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Throws on an empty list, because reduce has no initial value.
 */
fun calcMean(set: List<Double>) =
    set.reduce { sum: Double, x: Double ->
        sum + x
    } / set.size

/**
 * Divides by n−1 and rounds the root up to a whole number; e.g. [1,2,3] with mean 2 gives
 * ceil(sqrt(2/2)) = 1. One element gives NaN, and an empty list makes reduce throw.
 */
fun calcStandardDeviation(set: List<Double>, mean: Double) =
    ceil(
        sqrt(
            set.map {
                it - mean
            }.map { x ->
                x * x
            }.reduce { sum: Double, x: Double ->
                sum + x
            } / (set.size - 1)
        )
    )

/**
 * Keeps only values strictly outside mean ± deviation; with mean 2 and deviation 1, the values 1
 * and 3 are not kept.
 */
fun calcIrregularities(set: List<Double>, mean: Double, standardDeviation: Double) =
    set.filter {
        it > mean + standardDeviation || it < mean - standardDeviation
    }

fun calculateVelocity(timestamp2: Long, timestamp1: Long, location1: Position, location2: Position): Double {
    val linearDistance = getDistanceFromLatLonInKm(location1, location2) * 1000
    // Integer division truncates to whole seconds, so a 999 ms gap counts as 0 and gives a
    // velocity of 0.
    val timeDiffSeconds = (timestamp2 - timestamp1) / 1000
    return calcVelocityValue(linearDistance, timeDiffSeconds)
}

/**
 * Uses the haversine formula on a 6371 km sphere. Identical points return 0 before any
 * trigonometry runs.
 */
fun getDistanceFromLatLonInKm(location1: Position, location2: Position): Double {
    if (location1.latitude == location2.latitude && location1.longitude == location2.longitude) {
        return 0.0
    }

    val earthRadius = 6371 // Radius of the earth in km
    val dLat = convertDegreesToRadians(location2.latitude - location1.latitude)
    val dLon = convertDegreesToRadians(location2.longitude - location1.longitude)
    val a =
        sin(dLat / 2) * sin(dLat / 2) + sin(dLon / 2) * sin(dLon / 2) *
                cos(convertDegreesToRadians(location1.latitude)) * cos(convertDegreesToRadians(location2.latitude))
    val c = 2 * atan2(sqrt(a), sqrt(1 - a))
    return earthRadius * c
}

/**
 * With metres and seconds the result is metres per second; e.g. 100 m over 20 s gives 5.0. Zero
 * distance or zero time gives 0.0.
 */
fun calcVelocityValue(
    deltaX: Double,
    deltaT: Long
) = if (deltaT != 0L && deltaX != 0.0) deltaX / deltaT
else 0.0

fun convertDegreesToRadians(value: Double): Double {
    return value * abs(PI) / 180
}
