/*
 * Changes the shared repository's error handling for the gateway. Error bodies are parsed as
 * GatewayError, and I/O failures get no extra processing.
 */
package com.callaria.networking.gateway

import com.google.gson.Gson
import com.callaria.networking.BaseRepository
import com.callaria.networking.core.Either
import com.callaria.networking.core.ErrorBody
import com.callaria.networking.core.FailureType
import com.callaria.networking.gateway.response.GatewayError
import java.io.IOException

open class GatewayBaseRepository : BaseRepository() {

    override fun convertErrorJson(errorJson: String, code: Int): Either.Left<FailureType> {
        // The HTTP status fills both code and httpCode, so a 403 gives code "403". A null parse,
        // such as from an empty body, falls back to ServerError.
        return Gson().fromJson(errorJson, GatewayError::class.java)?.let { error ->
            Either.Left(FailureType.Error(ErrorBody(code = code.toString(), message = error.message ?: "", httpCode = code)))
        } ?: Either.Left(FailureType.ServerError())
    }

    override fun postProcessError(exception: IOException) {
        // no-op
    }

}
