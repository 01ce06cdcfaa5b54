package com.callaria.networking

import okhttp3.Interceptor
import okhttp3.Response
import java.util.concurrent.TimeUnit

/**
 * The interceptor is responsible for setting the timeout value for the request.
 * It uses a custom header if the endpoint doesn't take the global one.
 * The request is then modified to remove the custom header before sending it to the server.
 */
class TimeoutInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val initialRequest = chain.request()
        val customTimeout = initialRequest.getTimeout()

        // The header is stripped so this per-call marker never reaches the server.
        val modifiedRequest = initialRequest.newBuilder()
            .removeHeader(TIMEOUT_HEADER)
            .build()

        // One value sets connect, read and write timeouts for this call only, e.g. header "30"
        // gives 30 seconds each.
        return chain
            .withConnectTimeout(customTimeout, TimeUnit.SECONDS)
            .withReadTimeout(customTimeout, TimeUnit.SECONDS)
            .withWriteTimeout(customTimeout, TimeUnit.SECONDS)
            .proceed(modifiedRequest)
    }
}

const val TIMEOUT_HEADER = "CUSTOM_TIMEOUT"
