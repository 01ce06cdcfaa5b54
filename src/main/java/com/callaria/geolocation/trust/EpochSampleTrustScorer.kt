/*
 * Scores a pack holding a single sample from two slices: location resolution, and the age of the
 * last sample measured against the given timestamp. It combines them into one integer score and
 * logs the inputs. logTrustParameters relies on the slice order, reading index 0 as resolution and
 * index 1 as timestamp.
 */
package com.callaria.geolocation.trust

import com.callaria.geolocation.collection.SamplePack
import com.callaria.geolocation.logging.TrustLogger
import com.callaria.geolocation.logging.TrustScoreParameters

open class EpochSampleTrustScorer(private val trustLogger: TrustLogger, private val scoreCalculators: ScoreCalculators = ScoreCalculators()):
    TrustStrategy {

    override fun score(pack: SamplePack, currentTimestamp: Long): TrustScore {
        val slices = buildSlices(pack, currentTimestamp)
        // The combined value is converted to Int before it is stored in the result and logged.
        val score = combineSlicesIntoScore(slices).toInt()

        logTrustParameters(slices, pack, score)

        return TrustScore(score, slices)
    }

    private fun buildSlices(pack: SamplePack, currentTimestamp: Long): List<Slice> {
        val slices = mutableListOf<Slice>()

        slices.add(makeSlice(scoreCalculators.scoreForLocationResolution(pack)))
        slices.add(makeSlice(scoreCalculators.scoreForTimestampVariance(pack, currentTimestamp)))

        return slices
    }

    override fun logTrustParameters(slices: List<Slice>, samplePack: SamplePack, trustScore: Int) {
        // Logs only when exactly the two slices built above are present and the pack has a raw
        // sample.
        if (slices.size != 2) return

        val lastSample = samplePack.rawSamples.lastOrNull()

        if (lastSample != null) {
            trustLogger.logFirstTrustScoreParameters(TrustScoreParameters.FirstTrustScoreParameters(
                lastSample.latitude,
                lastSample.longitude,
                lastSample.accuracy,
                trustScore,
                samplePack.count(),
                slices[0].levelAchieved,
                slices[1].levelAchieved
            ))
        }
    }
}
