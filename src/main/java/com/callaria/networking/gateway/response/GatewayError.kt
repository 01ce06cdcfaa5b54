/*
 * Holds a gateway error body in which every field may be null.
 */
package com.callaria.networking.gateway.response

data class GatewayError(
    val timestamp: String?,
    val status: Int?,
    val error: String?,
    val message: String?,
    val path: String?
)
