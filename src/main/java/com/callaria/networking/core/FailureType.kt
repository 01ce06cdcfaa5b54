/*
 * Classifies a failure as a ServerErrorType category, a single ErrorBody, or a list of them.
 */
package com.callaria.networking.core

sealed class FailureType {
    data class ServerError(val type: ServerErrorType = ServerErrorType.DEFAULT) : FailureType()
    data class Error(val error: ErrorBody) : FailureType()
    data class Errors(val errors: List<ErrorBody>) : FailureType()

    companion object {
        val EMPTY_ERROR = Error(ErrorBody("", ""))
    }
}
