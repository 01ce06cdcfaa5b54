/*
 * Wraps a list of PAMError entries; the list may be null.
 */
package com.callaria.networking.response

import com.callaria.networking.spine.PAMError

data class ApiError(
    val errors: List<PAMError>?
)
