/*
 * Describes one error entry, with optional Meta identifiers.
 */
package com.callaria.networking.spine

import com.google.gson.annotations.SerializedName

data class PAMError(
    val code: String?,
    val detail: String?,
    val meta: Meta?,
    val status: String?,
    val title: String?,
    @SerializedName("error_description")
    val description: String?
)
