/*
 * Builds Retrofit service proxies that all share one OkHttp client, which applies per-request
 * timeouts and logs full bodies except in production.
 */
package com.callaria.networking

import com.callaria.networking.environment.currentEnvironment
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit

class ServiceFactory {

    private val okHttpClient = OkHttpClient.Builder()
        .addInterceptor(TimeoutInterceptor())
        .addInterceptor(getLoggingInterceptor())
        .build()

    /**
     * Builds a new Retrofit on each call, so services with different base URLs still reuse the
     * shared client.
     */
    fun <T> create(service: Class<T>, baseUrl: String = GATEWAY_ENDPOINT): T =
        getRetrofit(baseUrl).create(service)

    private fun getRetrofit(baseUrl: String): Retrofit {
        return Retrofit.Builder()
            .client(okHttpClient)
            .baseUrl(baseUrl)
            .addConverterFactory(NullRequestParameterConverterFactory())
            .build()
    }

    fun getLoggingInterceptor(): HttpLoggingInterceptor {
        // BODY unless in production, where takeUnless yields null and NONE is used.
        val level = HttpLoggingInterceptor.Level.BODY.takeUnless {
            currentEnvironment.isProd()
        } ?: HttpLoggingInterceptor.Level.NONE
        return HttpLoggingInterceptor().setLevel(level)
    }
}

const val GATEWAY_ENDPOINT = "https://gateway.example/"
