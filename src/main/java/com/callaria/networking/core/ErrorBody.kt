/*
 * Describes one error, and httpCode stays 0 unless a status is supplied.
 */
package com.callaria.networking.core

data class ErrorBody(
    val code: String,
    val message: String,
    val description: String = "",

    val httpCode: Int = DEFAULT_HTTP_ERROR_CODE
)

const val DEFAULT_HTTP_ERROR_CODE = 0
