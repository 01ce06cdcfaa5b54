/*
 * Runs once a sample pack has been collected. The validator decides whether the pack is usable. An
 * invalid pack clears storage and records a no-location reason, while a usable pack is
 * trust-scored and saved as the latest position. The scorer is chosen per pack: the epoch scorer
 * for a single sample and the geo-data scorer otherwise. The validation result is returned to the
 * caller in both cases.
 */
package com.callaria.geolocation.processing

import com.callaria.geolocation.Errors
import com.callaria.geolocation.NoLocReason
import com.callaria.geolocation.collection.SamplePack
import com.callaria.geolocation.storage.GeoDataStorage
import com.callaria.geolocation.trust.EpochSampleTrustScorer
import com.callaria.geolocation.trust.GeoDataTrustScorer
import com.callaria.geolocation.trust.TrustScore
import com.callaria.geolocation.trust.TrustStrategy
import com.callaria.geolocation.validation.GeoDataValidator
import com.callaria.geolocation.validation.ValidationResult

class PostCollectionProcessor(private val geoDataValidator: GeoDataValidator,
                              private val geoDataScorer: GeoDataTrustScorer,
                              private val geoDataStorage: GeoDataStorage,
                              private val epochDataScorer: EpochSampleTrustScorer) {
    /**
     * Returns the validation result unchanged, so callers can inspect it after storage has already
     * been updated.
     */
    fun process(samplePack: SamplePack): ValidationResult {
        val validationResult = geoDataValidator.validate(samplePack)

        if (validationResult.isInvalid()) {
            // The collection error passed here is null, so noLocReason always resolves to TIME on
            // this path.
            geoDataStorage.invalidate(noLocReason(validationResult, null))
        } else {
            processPotentiallyValidGeo(samplePack)
        }

        return validationResult
    }

    private fun processPotentiallyValidGeo(samplePack: SamplePack) {
        val trustScorer: TrustStrategy = if (samplePack.hasOneSample()) {
            epochDataScorer
        } else {
            geoDataScorer
        }

        // Saving below with a null reason stores the last position and score and also clears any
        // earlier no-location reason.
        val trustScore = trustScorer.score(samplePack)

        // Only the overall score is stored; the breakdown is dropped
        geoDataStorage.save(samplePack.lastPosition, TrustScore(trustScore.score, emptyList()), null)
    }

    /**
     * Maps a collection error to a reason only when validation reported a no-sample reason and an
     * error is given; every other case, including errors not listed, falls back to TIME.
     */
    fun noLocReason(validationResult: ValidationResult, collectionError: Errors?): NoLocReason =
            if (validationResult.hasNoSampleReason() && collectionError != null) {
                when(collectionError) {
                    Errors.POSITION_UNAVAILABLE -> NoLocReason.POS
                    Errors.GEOLOCATION_API_UNAVAILABLE -> NoLocReason.API
                    Errors.PERMISSION_DENIED -> NoLocReason.DENIED

                    else -> NoLocReason.TIME
                }
            } else {
                NoLocReason.TIME
            }
}
