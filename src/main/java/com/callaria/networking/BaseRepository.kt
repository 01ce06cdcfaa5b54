/*
 * Runs Retrofit calls synchronously and turns each outcome into an Either, with FailureType on the
 * left. The request helpers share one flow: execute the call, map a usable response to the right
 * side, parse error bodies as ApiError JSON into FailureType.Errors, and fall back to the shared
 * serverError when nothing usable comes back. An IOException is first passed to the subclass's
 * postProcessError and is then mapped to ServerError, with its type taken from serverErrorType.
 * Subclasses must supply postProcessError and may override convertErrorJson.
 */
package com.callaria.networking

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.callaria.networking.core.Either
import com.callaria.networking.core.ErrorBody
import com.callaria.networking.core.FailureType
import com.callaria.networking.response.ApiError
import com.callaria.networking.spine.PAMError
import java.io.IOException
import retrofit2.Call
import retrofit2.Response

abstract class BaseRepository {
    /**
     * One shared Left, built once per repository and returned whenever a response or error body
     * cannot be used.
     */
    val serverError = Either.Left(FailureType.ServerError())

    /**
     * Only IOException is caught, and postProcessError is not called. Any other exception reaches
     * the caller, and every HTTP status comes back as Right.
     */
    suspend fun <T> execute(getResponse: suspend () -> Response<T>): Either<FailureType, Response<T>> =
            try {
                Either.Right(getResponse())
            } catch (exception: IOException) {
                Either.Left(FailureType.ServerError())
            }

    /**
     * Any Left, whether from an HTTP error or an IOException, triggers another attempt. retries
     * counts the extra attempts, so with retries = 2 a call that keeps failing runs three times.
     */
    fun <T> makeRequest(
            call: Call<T>,
            retries: Int = 0
    ): Either<FailureType, T> =
            makeRequestWithRetry(
                    call,
                    { startCall ->
                        try {
                            startCall.execute()
                                    .let { handleResponse(it) }
                        } catch (io: IOException) {
                            postProcessError(io)
                            Either.Left(FailureType.ServerError(io.serverErrorType))
                        }
                    },
                    retries
            )

    private fun <T> makeRequestWithRetry(call: Call<T>, request: (Call<T>) -> Either<FailureType, T>, retries: Int = 0): Either<FailureType, T> {
        var result = request(call)
        // Starts at 1 so that with retries = 0 the loop body never runs.
        var retryCount = 1
        while (result.isLeft && retryCount <= retries) {
            // A call runs once only, so each retry runs a fresh copy of it.
            result = request(call.clone())
            retryCount++
        }

        return result
    }

    /**
     * Every response, including non-2xx ones, goes to successOperation; only an IOException
     * becomes a Left.
     */
    fun <T, R> makeRequest(call: Call<T>, successOperation: (Response<T>) -> R): Either<FailureType, R> =
            try {
                Either.Right(successOperation(call.execute()))
            } catch (io: IOException) {
                io.printStackTrace()
                postProcessError(io)
                Either.Left(FailureType.ServerError(io.serverErrorType))
            }

    fun <T, R> makeFailureHandlingRequest(call: Call<T>, successOperation: (Response<T>) -> R): Either<FailureType, R> =
            try {
                val response = call.execute()
                // A 304 counts as success here, so successOperation must cope with a response that
                // has no body.
                if (response.isSuccessOrNotModified()) {
                    Either.Right(successOperation(response))
                } else {
                    handleErrorCase(response)
                }
            } catch (io: IOException) {
                io.printStackTrace()
                postProcessError(io)
                Either.Left(FailureType.ServerError(io.serverErrorType))
            }

    fun <T> makeOptionalBodyRequest(call: Call<T>): Either<FailureType, T?> =
            try {
                call.execute().let { handleOptionalBodyResponse(it) }
            } catch (io: IOException) {
                io.printStackTrace()
                postProcessError(io)
                Either.Left(FailureType.ServerError(io.serverErrorType))
            }

    private fun <T> handleResponse(response: Response<T>): Either<FailureType, T> =
            when {
                // A successful response with a null body, such as a 204, becomes serverError.
                response.isSuccessful -> response.body()?.let { Either.Right(it) } ?: serverError
                else -> handleErrorCase(response)
            }

    private fun <T> handleOptionalBodyResponse(response: Response<T>): Either<FailureType, T?> =
            when {
                // Unlike handleResponse, a successful response with no body gives Right(null)
                // instead of serverError.
                response.isSuccessful -> Either.Right(response.body())
                else -> handleErrorCase(response)
            }

    /**
     * A missing or empty error body skips parsing and gives serverError. Otherwise the body text
     * is parsed together with the HTTP code.
     */
    private fun <T> handleErrorCase(response: Response<T>): Either.Left<FailureType> =
            response.errorBody()?.string()
                    ?.takeIf { it.isNotEmpty() }
                    ?.let { extractError(it, response.code()) }
                    ?: serverError

    /**
     * Malformed JSON is caught here, including when it is thrown by an overriding
     * convertErrorJson.
     */
    private fun extractError(errorJson: String, code: Int): Either.Left<FailureType> {
        return try {
            convertErrorJson(errorJson, code)
        } catch (exception: JsonSyntaxException) {
            serverError
        }
    }

    protected open fun convertErrorJson(errorJson: String, code: Int): Either.Left<FailureType> {
        // When Gson yields no object, a plain ServerError is returned instead of an empty error
        // list.
        val error = Gson().fromJson(errorJson, ApiError::class.java) ?: return Either.Left(FailureType.ServerError())
        return Either.Left(FailureType.Errors(error.toErrors(code)))
    }

    abstract fun postProcessError(exception: IOException)
}

fun <T> Response<T>.isSuccessOrNotModified() = this.isSuccessful || this.code() == NOT_MODIFIED

/**
 * A null ApiError or a null errors list gives an empty list, and each null PAMError field becomes
 * an empty string.
 */
internal fun ApiError?.toErrors(httpCode: Int) = this?.errors.toErrors(httpCode)

private fun List<PAMError>?.toErrors(httpCode: Int) = this?.map { it.toErrorBody(httpCode) } ?: emptyList()

private fun PAMError.toErrorBody(httpCode: Int) = ErrorBody(
        code ?: "",
        detail ?: "",
        description ?: "",
        httpCode
)
