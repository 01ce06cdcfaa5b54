package com.callaria.geolocation.trust

import com.callaria.geolocation.collection.SamplePack
import com.callaria.geolocation.common.RealDate
import kotlin.math.floor

interface TrustStrategy {
    /**
     * Main entry point to trust behaviour
     */
    fun score(
            pack: SamplePack,
            currentTimestamp: Long = RealDate().now()
    ): TrustScore

    /** Combines received [slices] into one score, using the following algorithm:
     *
     * 1. Calculate default weight
     * 2. Multiply fixed or default weight by achieved level
     * 3. Round result down
     */
    fun combineSlicesIntoScore(slices: List<Slice>): Double {
        // Fixed weights are subtracted from 100 and the remainder is split evenly across
        // unweighted slices; if fixed weights exceed 100, the whole score is 0.
        val defaultWeight = calculateDefaultWeight(slices)
        if (defaultWeight < 0) return 0.0

        return slices.fold(0.0) { sum: Double, item: Slice ->
            val weight = item.weight ?: defaultWeight
            // Each slice is floored on its own, so level 50 at weight 35 adds 17, not 17.5.
            sum + floor(item.levelAchieved / 100.0 * weight)
        }
    }

    fun logTrustParameters(slices: List<Slice>, samplePack: SamplePack, trustScore: Int)

    fun makeSlice(
            levelAchieved: Int,
            weight: Double? = null
    ): Slice {
        return Slice(levelAchieved, weight)
    }

    /** Calculates default weight. Defined as percentage of total weight except slices that have fixed weights defined.
     *
     */
    private fun calculateDefaultWeight(slices: List<Slice>): Double {
        val calculatedPercentage = slices.fold(100.0) { total, item ->
            if (item.weight != null) total - item.weight else total
        }

        val numberOfNonZeroWeights = slices.fold(0.0) { count, item ->
            if (item.weight != null) count + 1 else count
        }

        val numberOfDefaultWeights = slices.size - numberOfNonZeroWeights
        // Example: weights 30, null, null give (100 - 30) / 2 = 35 for each unweighted slice.
        return calculatedPercentage / numberOfDefaultWeights
    }
}
