/*
 * Turns a ping answer into a collection schedule: validate sends the vault string through
 * ApiService.ping, and analyze either stops collection and raises the out-of-region event or sets
 * the collector's cycle from the parsed border distance, shorter when the border is closer.
 */
package com.callaria.geolocation.collection

import com.callaria.geolocation.ONE_SECOND
import com.callaria.geolocation.api.ApiService
import com.callaria.geolocation.collection.entities.PingData
import com.callaria.geolocation.config.MAX_COLLECTION_CYCLE_RATE_MS
import com.callaria.geolocation.logging.logDebug

internal class PingDirector(
    private val locationEvent: GeoEventDelegate,
    private val collector: Collector?,
    private val apiService: ApiService
) {

    fun validate(geoVault: String) {
        apiService.ping(geoVault, { pingData ->
            logDebug("distance to border ${pingData.distanceToBorder}")
            logDebug("region = ${pingData.region ?: "not found"}")
            analyze(pingData)
        }) { notifyOutOfRegion() }
    }

    fun analyze(pingData: PingData) {
        // Any status other than the exact, case-sensitive "OK" is handled as out of region.
        if (pingData.gatewayStatus != "OK") {
            notifyOutOfRegion()
        } else {
            val distanceToBorder = getDistanceToBorderInMeters(pingData.distanceToBorder).toDouble()
            val cycleTime = getSuggestedCycleTime(distanceToBorder)
            collector?.change(cycleTime)
        }
    }

    private fun notifyOutOfRegion() {
        collector?.stop()
        locationEvent.eventOutOfRegion()
    }

    fun getDistanceToBorderInMeters(distanceToBorder: String): Int {
        val default = 4000000

        // Blank input gives the default, which is above every threshold in getSuggestedCycleTime,
        // so the cycle becomes MAX_COLLECTION_CYCLE_RATE_MS.
        return if (distanceToBorder.isBlank()) default
        else {
            // Traces: "500+" gives 501, "100-500" keeps the second piece, 500, and "-100" splits
            // into "" and "100", giving 100; text that is not a number makes toInt throw
            // NumberFormatException.
            when (distanceToBorder.indexOf("+")) {
                -1 -> {
                    val splitOddEvenCase = distanceToBorder.split("-")
                    when (splitOddEvenCase.size > 1) {
                        true -> splitOddEvenCase[1].replace("+", "").toInt()
                        else -> distanceToBorder.toInt()
                    }
                }
                else -> distanceToBorder.replace("+", "").toInt() + 1
            }
        }
    }

    fun getSuggestedCycleTime(distanceToBorderMeters: Double): Long {
        val m100 = 100
        val m500 = 500
        val m1000 = 1000
        val m3000 = 3000
        val m10000 = 10000
        val m40000 = 40000

        // The first threshold at or above the distance wins: 750 picks 1000, so the cycle is 20 *
        // ONE_SECOND; above 40000 nothing matches and MAX_COLLECTION_CYCLE_RATE_MS is used.
        return listOf(
            Pair(m100, 2),
            Pair(m500, 10),
            Pair(m1000, 20),
            Pair(m3000, 60),
            Pair(m10000, 3 * 60),
            Pair(m40000, 6 * 60)).firstOrNull { rangeToSeconds ->
                distanceToBorderMeters <= rangeToSeconds.first
        }?.second?.toLong()?.times(ONE_SECOND) ?: MAX_COLLECTION_CYCLE_RATE_MS
    }
}
