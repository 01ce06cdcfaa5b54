/*
 * Categories carried by FailureType.ServerError, with DEFAULT as its fallback.
 */
package com.callaria.networking.core

enum class ServerErrorType {
    NO_NETWORK,
    TIMEOUT,
    DEFAULT,
}
