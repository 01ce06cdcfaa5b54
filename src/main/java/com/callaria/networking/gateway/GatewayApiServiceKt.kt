package com.callaria.networking.gateway

/**
 * Request header names; HTTP matches header names case-insensitively.
 */
const val X_CLIENT_ID_HEADER_NAME = "x-client-id"

const val X_GATEWAY_GEO_VAULT_HEADER_NAME = "x-gateway-geo-vault"
