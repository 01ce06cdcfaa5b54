/*
 * Reads a request's timeout header as seconds, defaulting to 10 when it is missing or empty.
 */
package com.callaria.networking

import okhttp3.Request

fun Request.getTimeout(): Int {
    val timeout = header(TIMEOUT_HEADER)
    return if (timeout.isNullOrEmpty()) DEFAULT_TIMEOUT_SECONDS else timeout.toInt()
}

private const val DEFAULT_TIMEOUT_SECONDS = 10
