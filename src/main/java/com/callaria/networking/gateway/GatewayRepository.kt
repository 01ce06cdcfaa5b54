/*
 * Contract for pinging the gateway, returning either a failure or the PingData read from the
 * response.
 */
package com.callaria.networking.gateway

import com.callaria.geolocation.collection.entities.PingData
import com.callaria.networking.core.Either
import com.callaria.networking.core.FailureType

interface GatewayRepository {
    suspend fun ping(clientId: String, geoVault: String): Either<FailureType, PingData>
}
