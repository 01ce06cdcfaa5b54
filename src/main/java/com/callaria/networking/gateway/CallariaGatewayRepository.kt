/*
 * Pings the gateway and turns the reply's headers into PingData. The call runs inside the
 * inherited execute, and failures stay on the left side with the gateway-specific error parsing.
 * mapTo then builds PingData by reading three gateway headers from the response.
 */
package com.callaria.networking.gateway

import com.callaria.geolocation.collection.entities.PingData
import com.callaria.networking.core.Either
import com.callaria.networking.core.FailureType
import retrofit2.Response

class CallariaGatewayRepository(
    val gatewayUrl: String,
    private var gatewayApiService: GatewayApiService = GatewayApiService.createGatewayService(gatewayUrl)
) : GatewayBaseRepository(), GatewayRepository {

    override suspend fun ping(
        clientId: String,
        geoVault: String
    ): Either<FailureType, PingData> {

        val response = execute {
            gatewayApiService.ping(
                clientId, geoVault
            )
        }

        return response.mapTo { handleGatewayHeaders(it) }
    }

    private fun handleGatewayHeaders(response: Response<Void>): PingData {
        // Missing headers become empty strings, so none of these fields is ever null.
        return PingData(
            region = response.headers()[HEADER_GATEWAY_GEO_REGION] ?: "",
            distanceToBorder = response.headers()[HEADER_GATEWAY_GEO_DISTANCE_TO_BORDER] ?: "",
            gatewayStatus = response.headers()[HEADER_GATEWAY_STATUS] ?: ""
        )
    }
}

const val HEADER_GATEWAY_GEO_REGION = "x-gateway-geo-region"

const val HEADER_GATEWAY_GEO_DISTANCE_TO_BORDER = "x-gateway-geo-dtb"

const val HEADER_GATEWAY_STATUS = "x-gateway-status"
