/*
 * Declares the gateway's ping request as a Retrofit interface and builds an instance for a base
 * URL through ServiceFactory. The client id and geo vault are sent as headers.
 */
package com.callaria.networking.gateway

import com.callaria.networking.ServiceFactory
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header

interface GatewayApiService {
    @GET("ping")
    suspend fun ping(
        @Header(X_CLIENT_ID_HEADER_NAME) clientId: String,
        @Header(X_GATEWAY_GEO_VAULT_HEADER_NAME) geoVault: String
    ): Response<Void>

    companion object {
        fun createGatewayService(url: String): GatewayApiService {
            return ServiceFactory().create(
                GatewayApiService::class.java, url
            )
        }
    }
}

const val X_CLIENT_ID_HEADER_NAME = "x-client-id"

const val X_GATEWAY_GEO_VAULT_HEADER_NAME = "x-gateway-geo-vault"
