/*
 * Scores a pack with more than one sample from five slices: resolution, timestamp age,
 * latitude/longitude variation, accuracy trend and large distances between samples. The slices are
 * combined into an integer score and then logged. The logger reads the slices by fixed index.
 */
package com.callaria.geolocation.trust

import com.callaria.geolocation.collection.SamplePack
import com.callaria.geolocation.logging.TrustLogger
import com.callaria.geolocation.logging.TrustScoreParameters

open class GeoDataTrustScorer(private val trustLogger: TrustLogger, private val scoreCalculators: ScoreCalculators = ScoreCalculators()): TrustStrategy {
    override fun score(pack: SamplePack, currentTimestamp: Long): TrustScore {
        val slices = buildSlices(pack)
        val score = combineSlicesIntoScore(slices).toInt()

        logTrustParameters(slices, pack, score)

        return TrustScore(score, slices)
    }

    private fun buildSlices(pack: SamplePack): List<Slice> {
        val largeDeltaScore = scoreCalculators.scoreLargeDelta(pack)
        val accuracyScore = scoreCalculators.scoreAccuracy(pack)
        val latLongVariationScore = scoreCalculators.scoreForLatLongVariation(pack)
        val resolutionScore = scoreCalculators.scoreForLocationResolution(pack)
        // Uses the calculator's default current time, since no timestamp is passed in here.
        val timestampScore = scoreCalculators.scoreForTimestampVariance(pack)

        // The order here fixes the indexes read by logTrustParameters. Only the large-delta slice
        // gets a weight, 78.0, and only when that check scored 0; the others keep the default null
        // weight.
        return listOf(
            makeSlice(resolutionScore),
            makeSlice(timestampScore),
            makeSlice(latLongVariationScore),
            makeSlice(accuracyScore.toInt()),
            makeSlice(largeDeltaScore, if (largeDeltaScore == 0) 78.0 else null)
        )
    }

    override fun logTrustParameters(slices: List<Slice>, samplePack: SamplePack, trustScore: Int) {
        // Logs only for the five slices built above and a pack with a raw sample. The indexes are
        // passed as large delta, accuracy, variation, resolution, timestamp, so reordering
        // buildSlices means updating them here.
        if (slices.size != 5) return

        val lastSample = samplePack.rawSamples.lastOrNull()

        if (lastSample != null) {
            trustLogger.logSubsequentTrustScoreParameters(TrustScoreParameters.SubsequentTrustScoreParameters(
                lastSample.latitude,
                lastSample.longitude,
                lastSample.accuracy,
                trustScore,
                samplePack.count(),
                slices[4].levelAchieved,
                slices[3].levelAchieved,
                slices[2].levelAchieved,
                slices[0].levelAchieved,
                slices[1].levelAchieved,
            ))
        }
    }
}
