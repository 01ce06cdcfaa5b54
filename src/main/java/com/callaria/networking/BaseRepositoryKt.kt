@file:JvmName("BaseRepositoryKt")

package com.callaria.networking

import com.callaria.networking.core.ErrorBody
import com.callaria.networking.response.ApiError
import com.callaria.networking.spine.PAMError
import retrofit2.Response

/**
 * True for any 2xx and for 304.
 */
fun <T> Response<T>.isSuccessOrNotModified() = this.isSuccessful || this.code() == NOT_MODIFIED

/**
 * A null ApiError or error list gives an empty list; missing fields become empty strings, each
 * tagged with httpCode.
 */
internal fun ApiError?.toErrors(httpCode: Int) = this?.errors.toErrors(httpCode)

private fun List<PAMError>?.toErrors(httpCode: Int) = this?.map { it.toErrorBody(httpCode) } ?: emptyList()

private fun PAMError.toErrorBody(httpCode: Int) = ErrorBody(
        code ?: "",
        detail ?: "",
        description ?: "",
        httpCode
)
