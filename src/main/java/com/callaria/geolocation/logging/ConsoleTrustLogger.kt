/*
 * Writes each trust score value of a sample to Android debug logs under the GEO tag, one line per
 * field. The first-sample variant logs seven fields and labels all but the sample count with
 * "First Sample"; the subsequent variant logs those seven plus the large delta, accuracy and
 * lat/long variation scores.
 */
package com.callaria.geolocation.logging

import android.util.Log

class ConsoleTrustLogger : TrustLogger {
    /**
     * Emits seven lines in fixed order, each value in its default string form, so a latitude of
     * 51.5 logs as "First Sample Latitude: 51.5".
     */
    override fun logFirstTrustScoreParameters(trustParams: TrustScoreParameters.FirstTrustScoreParameters) {
        Log.d(GEO, "First Sample Latitude: ${trustParams.latitude}")
        Log.d(GEO, "First Sample Longitude: ${trustParams.longitude}")
        Log.d(GEO, "First Sample Accuracy: ${trustParams.accuracy}")
        Log.d(GEO, "First Sample Overall Score: ${trustParams.overallScore}")
        Log.d(GEO, "Number of Samples: ${trustParams.numberOfSamples}")
        Log.d(GEO, "First Sample Location Resolution Score: ${trustParams.locationResolution}")
        Log.d(GEO, "First Sample Timestamp Variance Score: ${trustParams.timestampVariance}")
    }

    /**
     * Emits ten lines; the three fields that only the subsequent variant has appear between the
     * sample count and the location resolution.
     */
    override fun logSubsequentTrustScoreParameters(trustParams: TrustScoreParameters.SubsequentTrustScoreParameters) {
        Log.d(GEO, "Latitude: ${trustParams.latitude}")
        Log.d(GEO, "Longitude: ${trustParams.longitude}")
        Log.d(GEO, "accuracy: ${trustParams.accuracy}")
        Log.d(GEO, "Overall Score: ${trustParams.overallScore}")
        Log.d(GEO, "Number of Samples: ${trustParams.numberOfSamples}")
        Log.d(GEO, "Large Delta Score: ${trustParams.largeDelta}")
        Log.d(GEO, "Accuracy Score: ${trustParams.accuracyScore}")
        Log.d(GEO, "LatLong Variation Score: ${trustParams.latLongVariation}")
        Log.d(GEO, "Location Resolution Score: ${trustParams.locationResolution}")
        Log.d(GEO, "Timestamp Variance Score: ${trustParams.timestampVariance}")
    }
}
