/*
 * Runs the gateway ping on a background IO coroutine and passes its two-sided result to the
 * caller's callbacks. The client id is fixed at construction and sent with every ping.
 */
package com.callaria.geolocation.api

import com.callaria.geolocation.collection.entities.PingData
import com.callaria.geolocation.logging.logDebug
import com.callaria.networking.gateway.CallariaGatewayRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PingService(val clientId: String, val callariaGatewayRepository: CallariaGatewayRepository) : ApiService {

    private val scope = CoroutineScope(Dispatchers.IO)

    override fun ping(vault: String, successFunction: (PingData) -> Unit, failureFunction: () -> Unit) {
        // Returns at once. Both callbacks run later on an IO dispatcher thread, not on the
        // caller's thread, so UI work inside them needs its own thread switch.
        scope.launch {
            val result = callariaGatewayRepository.ping(clientId, vault)
            // The first lambda handles the failure side: the error is only logged, and the failure
            // callback gets no details.
            result.either(
                {
                    logDebug("There was a failure $it")
                    failureFunction()
                },
                { successFunction(it) }
            )
        }
    }

}
