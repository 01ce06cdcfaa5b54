/*
 * Pairs a correlation ID with a service ID, either possibly null.
 */
package com.callaria.networking.spine

data class Meta(
    val correlationId: String?,
    val serviceId: String?
)
