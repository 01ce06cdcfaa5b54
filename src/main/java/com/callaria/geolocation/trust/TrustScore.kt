/*
 * Holds the combined trust score with the slices that produced it; the processor stores it with an
 * empty breakdown.
 */
package com.callaria.geolocation.trust

data class TrustScore(val score: Int, val breakdown: List<Slice>)
