/*
 * Holds three values describing a ping: region, border distance, gateway status.
 */
package com.callaria.geolocation.collection.entities

data class PingData(
    val region: String?,
    val distanceToBorder: String,
    val gatewayStatus: String
)
