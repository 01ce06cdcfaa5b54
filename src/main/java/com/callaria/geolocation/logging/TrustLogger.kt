/*
 * Contract for logging trust score parameters of first and subsequent samples.
 */
package com.callaria.geolocation.logging

interface TrustLogger {
    fun logFirstTrustScoreParameters(trustParams: TrustScoreParameters.FirstTrustScoreParameters)
    fun logSubsequentTrustScoreParameters(trustParams: TrustScoreParameters.SubsequentTrustScoreParameters)
}
