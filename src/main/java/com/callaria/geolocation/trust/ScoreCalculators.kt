/*
 * Turns facts about a sample pack into per-check scores that the scorers wrap as trust slices.
 * Each method is independent and reads either the pack's last sample or its summary properties.
 * Most methods return 0 when there is nothing to score.
 */
package com.callaria.geolocation.trust

import com.callaria.geolocation.AccuracyProgress
import com.callaria.geolocation.collection.Position
import com.callaria.geolocation.collection.SamplePack
import com.callaria.geolocation.common.RealDate
import com.callaria.geolocation.config.MAX_ACCEPTED_DISTANCE
import kotlin.math.floor

class ScoreCalculators {
    fun scoreForLocationResolution(pack: SamplePack): Int {
        // Keys are the decimal places of the smaller coordinate; seven or more decimals scores
        // 100.
        val levels = mapOf(0 to 0, 1 to 5, 2 to 15, 3 to 25, 4 to 50, 5 to 60, 6 to 70)

        val lastSample: Position? = pack.lastSample

        if (lastSample != null) {
            // Takes the numeric minimum, so a negative coordinate is picked: lat 12.34 and lon
            // -5.678 give -5.678, which has three decimals and scores 25.
            val minValue = kotlin.math.min(lastSample.latitude, lastSample.longitude)
            val decimalCount = countDecimals(minValue)

            if (decimalCount >= levels.size) return 100

            val (_, score) = levels.filterKeys { it == decimalCount }.entries.firstOrNull() ?: return 0

            return score
        }
        return 0
    }

    private fun countDecimals(value: Double): Int {
        val flooredValue = floor(value)

        // Whole numbers have no fractional digits; otherwise the digits after the dot in the
        // Double's string form are counted, so 3.25 gives 2.
        if (flooredValue == value) return 0

        return value.toString().split(".").getOrNull(1)?.length ?: 0
    }

    fun scoreForTimestampVariance(pack: SamplePack, currentTimestamp: Long = RealDate().now()): Int {
        // Entries are checked in insertion order and the first threshold the age fits under wins,
        // so they must stay ascending. An age of 150000 ms scores 75, anything above 540000 scores
        // 0, and a negative age from a future timestamp scores 100.
        val levels = mapOf(
            60000L to 100, // 1 minute, 100
            120000L to 85, // 2 minutes, 85
            240000L to 75, // 4 minutes, 75
            300000L to 50, // 5 minutes, 50
            420000L to 30, // 7 minutes, 30
            540000L to 10, // 9 minutes, 10
        )

        val lastSample: Position? = pack.lastSample

        if (lastSample != null) {
            val timeDiffInMillis = currentTimestamp - lastSample.timestamp

            val (_, score) = levels
                .filterKeys { timeDiffInMillis <= it }
                .entries
                .firstOrNull() ?: return 0

            return score
        }

        return 0
    }

    fun scoreForLatLongVariation(pack: SamplePack): Int {
        // Strictly greater than 1 is required; a variation of exactly 1 scores 0.
        if (pack.latLongVariation > 1) return 100

        return 0
    }

    fun scoreAccuracy(pack: SamplePack): Double {
        if (pack.hasLargeAccuracy()) return 0.0

        val progressTypes = listOf(
            AccuracyProgress.DECREASE,
            AccuracyProgress.CONSISTENT,
            AccuracyProgress.INCREASE,
            AccuracyProgress.IRREGULAR
        )

        // The first matching trend in list order sets the score: DECREASE 0.25, CONSISTENT 0.5,
        // INCREASE 0.75, IRREGULAR 1.0. No match gives index -1 and 0.0.
        val uniqueAccuracyIndex = progressTypes.indexOfFirst { pack.accuracyIs(it) }

        return (uniqueAccuracyIndex + 1).toDouble() / progressTypes.size
    }

    fun scoreLargeDelta(pack: SamplePack): Int {
        // An empty pack, or one where hasBigDistances reports true for MAX_ACCEPTED_DISTANCE,
        // scores 0; anything else scores 100.
        if (pack.isEmpty() || pack.hasBigDistances(MAX_ACCEPTED_DISTANCE)) return 0

        return 100
    }
}
