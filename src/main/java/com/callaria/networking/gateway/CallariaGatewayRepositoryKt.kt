package com.callaria.networking.gateway

/**
 * Response header names read by handleGatewayHeaders to fill PingData.
 */
const val HEADER_GATEWAY_GEO_REGION = "x-gateway-geo-region"

const val HEADER_GATEWAY_GEO_DISTANCE_TO_BORDER = "x-gateway-geo-dtb"

const val HEADER_GATEWAY_STATUS = "x-gateway-status"
