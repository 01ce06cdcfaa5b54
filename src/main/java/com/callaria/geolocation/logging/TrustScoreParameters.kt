/*
 * Holds the location and score values reported for a sample, split into a first-sample case and a
 * subsequent-sample case. Being sealed, its only subclasses are the two nested ones, so a when
 * expression over it can cover both.
 */
package com.callaria.geolocation.logging

sealed class TrustScoreParameters {
    abstract val latitude: Double
    abstract val longitude: Double
    abstract val accuracy: Double
    abstract val overallScore: Int
    abstract val numberOfSamples: Int
    abstract val locationResolution: Int
    abstract val timestampVariance: Int

    /**
     * Carries only the seven shared values; as a plain class, not a data class, its equality is by
     * identity.
     */
    class FirstTrustScoreParameters(
        override val latitude: Double,
        override val longitude: Double,
        override val accuracy: Double,
        override val overallScore: Int,
        override val numberOfSamples: Int,
        override val locationResolution: Int,
        override val timestampVariance: Int
    ): TrustScoreParameters()

    /**
     * Adds largeDelta, accuracyScore and latLongVariation, which only samples after the first
     * carry.
     */
    class SubsequentTrustScoreParameters(
        override val latitude: Double,
        override val longitude: Double,
        override val accuracy: Double,
        override val overallScore: Int,
        override val numberOfSamples: Int,
        val largeDelta: Int,
        val accuracyScore: Int,
        val latLongVariation: Int,
        override val locationResolution: Int,
        override val timestampVariance: Int
    ): TrustScoreParameters()

}
