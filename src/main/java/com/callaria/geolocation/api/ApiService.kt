/*
 * Declares a ping to a vault whose outcome comes back through one of two callbacks.
 */
package com.callaria.geolocation.api

import com.callaria.geolocation.collection.entities.PingData

interface ApiService {
    fun ping(
        vault: String,
        successFunction: (PingData) -> Unit,
        failureFunction: () -> Unit
    )
}
