/*
 * Bundles a gateway URL with a client id and its timestamp string.
 */
package com.callaria.geolocation.config

internal data class GatewayEnvironment(
    val url: String,
    val clientId: String,
    val clientIdTimestamp: String
)
