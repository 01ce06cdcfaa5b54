/*
 * Maps an IOException to the ServerErrorType that BaseRepository attaches to ServerError failures.
 * Refused connections and unresolved hosts count as no network, socket timeouts as timeout, and
 * any other IOException as default.
 */
package com.callaria.networking

import com.callaria.networking.core.ServerErrorType
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

val IOException.serverErrorType
            get() = when (this) {
                is ConnectException,
                is UnknownHostException -> ServerErrorType.NO_NETWORK
                is SocketTimeoutException -> ServerErrorType.TIMEOUT
                else -> ServerErrorType.DEFAULT
            }
