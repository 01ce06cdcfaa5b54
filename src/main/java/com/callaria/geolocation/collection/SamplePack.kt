/*
 * Keeps a rolling window of positions and derives checks from it: time gaps between fixes,
 * distances and velocities measured from the first fix, and the trend of accuracy values. Every
 * result is recomputed from the current list on each call, so adding a sample changes all later
 * answers. jitterType and getAccuracyProgress share one pattern: a non-empty result from
 * calcIrregularities returns IRREGULAR first, and a simpler rule decides otherwise.
 */
package com.callaria.geolocation.collection

import com.callaria.geolocation.AccuracyProgress
import com.callaria.geolocation.Errors
import com.callaria.geolocation.JitterTypes
import kotlin.math.max
import kotlin.ranges.ClosedRange

/**
 * The initial list is copied as given; the ten-sample cap applies only in addLocationSample.
 */
class SamplePack @JvmOverloads constructor(rawSamples: List<Position>, var error: Errors? = null) {
    private val samples: MutableList<Position> = rawSamples.toMutableList()
    val rawSamples: List<Position> get() { return this.samples }

    fun addLocationSample(location: Position) {
        // Drops the oldest once ten are held, which keeps at most ten when the pack started with
        // ten or fewer.
        if (samples.size > 9)
            samples.removeAt(0)
        samples.add(location)
    }

    fun getCollectionErrorCode(): Errors = Errors.GEOLOCATION_API_UNAVAILABLE

    fun hasOneSample(): Boolean = count() <= 1

    fun count(): Int = this.samples.size

    fun isEmpty(): Boolean = count() < 1

    fun allJittersAre(badJitterValue: Double): Boolean {

        val uniqueJitters = getJitters().toSet()

        // Fewer than two samples give no jitters, so the set is empty and this is false;
        // timestamps 0, 1000, 2000 give {1.0}, true for 1.0.
        return uniqueJitters.size == 1 && uniqueJitters.contains(badJitterValue)
    }

    private fun jittersAreInRange(minInclusive: Double, maxInclusive: Double): Boolean {
        val inRange = getJitters().filter { it in minInclusive..maxInclusive }

        // Every gap must be in range; one sample passes with 0 == 0, while an empty pack fails
        // because count() - 1 is -1.
        return inRange.size == count() - 1
    }

    fun jitterTypeIs(jitterTypeToCheck: JitterTypes) = jitterType() == jitterTypeToCheck

    fun jitterType(): JitterTypes? {
        if (count() < 2) { // We need at least one pair of samples to make a jitter
            return null
        }
        val jitters = getJitters()
        val mean = calcMean(jitters)
        val standardDeviation = calcStandardDeviation(jitters, mean)
        val irregularities = calcIrregularities(jitters, mean, standardDeviation)
        if (irregularities.isNotEmpty()) {
            return JitterTypes.IRREGULAR
        }
        // Gaps are compared as exact Doubles, so 1.0 and 1.001 already count as VARIES.
        return if (jitters.toSet().size > 1) {
            JitterTypes.VARIES
        } else {
            JitterTypes.SAME
        }
    }

    // jitter is measured in seconds, not Long
    fun getJitters(): List<Double> {
        if (count() < 1) {
            return emptyList()
        }

        // Index 0 maps to a placeholder that slice drops, leaving count() - 1 gaps; timestamps
        // 1000 and 3500 give [2.5].
        return this.samples.mapIndexed { index, sample -> if (index > 0) ((sample.timestamp - samples[index - 1].timestamp) / 1000.0) else 0.0 }.slice(1 until samples.size)
    }

    fun hasLargeAccuracy() = getAccuracies().any { it > 99000 }

    fun getVelocities(): List<Double> {

        if (count() < 1) {
            return emptyList()
        }

        val firstSample = samples[0]

        // Each velocity is measured from the first sample, not the previous one, and index 0 stays
        // 0.0, so the list length equals count().
        return samples.mapIndexed { index, sample ->
            if (index != 0)
                calculateVelocity(sample.timestamp, firstSample.timestamp,
                        Position(sample.latitude, sample.longitude, 0.0, 0.0, 0),
                        Position(firstSample.latitude, firstSample.longitude, 0.0, 0.0, 0)
                        )
            else 0.0
        }
    }

    fun hasBigDistances(bigDistance: Double): Boolean {
        return getDistances().any { it >= bigDistance }
    }

    private fun getDistances(): List<Double> {
        if (count() < 1) {
            return emptyList()
        }

        val firstSample = samples.first()

        // Distances are likewise taken from the first sample, so hasBigDistances compares each
        // point's offset from the start, not single steps.
        return samples.mapIndexed { index, sample ->
            if (index != 0) getDistanceFromLatLonInKm(firstSample, sample) else 0.0
        }
    }

    fun getAvgVelocity(): Double {
        if (count() <= 1) {
            return 0.0
        }

        val firstSample = samples[0]
        val lastSample = samples[count() - 1]

        // Uses only the first and last samples, so a path that returns near its start yields a low
        // value.
        return calculateVelocity(
            lastSample.timestamp, firstSample.timestamp,
            Position(lastSample.latitude, lastSample.longitude, 0.0, 0.0, 0L),
            Position(firstSample.latitude, firstSample.longitude, 0.0, 0.0, 0.toLong())
        )
    }

    /** Check for suspicious app based on accuracy and jitter ranges  */
    fun suspiciousApp(accuracyRange: ClosedRange<Double>, jitterRange: ClosedRange<Double>): Boolean = accuraciesInRange(accuracyRange.start, accuracyRange.endInclusive) &&
            jittersAreInRange(jitterRange.start, jitterRange.endInclusive)

    // the same range for all values
    private fun accuraciesInRange(minInclusive: Double, maxInclusive: Double): Boolean {
        val inRange = getAccuracies().filter { it in minInclusive..maxInclusive }
        // An empty pack passes here, but suspiciousApp still fails it through the jitter check;
        // with one sample only accuracy decides.
        return inRange.size == count()
    }

    fun getAccuracies(): List<Double> {

        if (count() < 1) {
            return emptyList()
        }

        return this.samples.map { it.accuracy }
    }

    val lastPosition: Position get() {
        // Throws IndexOutOfBoundsException on an empty pack; lastSample gives a null-safe read
        // instead.
        val lastItem = samples[count() - 1]

        // speed is replaced by getAvgVelocity over the whole pack, not the sample's own value.
        return Position(
                lastItem.latitude,
                lastItem.longitude,
                lastItem.accuracy,
                getAvgVelocity(),
                lastItem.timestamp)
    }

    val lastSample: Position? get() = this.samples.lastOrNull()

    val latLongVariation: Int get() {
        if (count() < 1) {
            return 0
        }

        val latitudes = samples.map { it.latitude }.toSet()
        val longitudes = samples.map { it.longitude }.toSet()

        // Counts distinct values in the coordinate that varies more: latitudes 1, 1, 2 and
        // longitudes 5, 6, 7 give 3; identical samples give 1.
        return max(latitudes.size, longitudes.size)
    }

    fun getAccuracyProgress(): AccuracyProgress? {
        if (isEmpty()) return null

        val accuracies = getAccuracies()
        val mean = calcMean(accuracies)
        val standardDeviation = calcStandardDeviation(accuracies, mean)
        val irregularities = calcIrregularities(accuracies, mean, standardDeviation)

        if (irregularities.isNotEmpty()) {
            return AccuracyProgress.IRREGULAR
        }
        
        // Each difference is previous minus current, so the sum telescopes to first minus last:
        // accuracies 50, 30, 20 give 30, hence INCREASE.
        val differences = samples.mapIndexed { idx, sample -> if (idx < 1) 0.0 else samples[idx-1].accuracy - sample.accuracy }
        // reduce needs a non-empty list, which the isEmpty check ensures; one sample sums to 0.0
        // and gives CONSISTENT unless flagged irregular.
        val accuracyDiff = differences.reduce { acc, diff -> acc + diff }

        return if (accuracyDiff < 0) {
            AccuracyProgress.DECREASE
        } else if (accuracyDiff > 0) {
            AccuracyProgress.INCREASE
        } else {
            AccuracyProgress.CONSISTENT
        }
    }

    /**
     * An empty pack yields null here, which never equals a given value.
     */
    fun accuracyIs(accuracyProgress: AccuracyProgress) = getAccuracyProgress() == accuracyProgress

    fun hasBigVelocities(bigVelocity: Double): Boolean {
        return getVelocities().any { it >= bigVelocity }
    }

    fun hasCollectionError(): Boolean {
        return true
    }
}
