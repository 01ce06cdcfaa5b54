/*
 * Turns the stored position, trust score and NoLocReason plus device data into a JSON string for
 * the payload. getPayloadStructure reads geoDataStorage, builds the Device from the inspector,
 * then the Location, and returns null when no position is stored, so no payload is produced
 * without coordinates. A missing trust score gives trust 0 rather than a failure.
 */
package com.callaria.geolocation.payload

import com.google.gson.Gson
import com.callaria.geolocation.collection.Position
import com.callaria.geolocation.common.Epoch
import com.callaria.geolocation.device.DeviceInspector
import com.callaria.geolocation.device.entities.Device
import com.callaria.geolocation.payload.entities.Location
import com.callaria.geolocation.payload.entities.Payload
import com.callaria.geolocation.payload.entities.State
import com.callaria.geolocation.storage.GeoDataStorage
import com.callaria.geolocation.trust.TrustScore

class PayloadBuilder(private val deviceInspector: DeviceInspector, private val geoDataStorage: GeoDataStorage, private val epoch: Epoch) {
    fun getPayloadStructure(): String? {
        val geoData: Position? = geoDataStorage.data
        val geoTrust: TrustScore? = geoDataStorage.trust

        val device = Device(
            deviceInspector.deviceData.screenRatio,
            0,
            deviceInspector.platform()
        )

        // The elvis return leaves the whole method, so a null position yields null before the
        // state or timestamp are read.
        val location = geoData?.let {
            createLocationWithCorrectTrustScore(geoTrust, it)
        } ?: return null

        // iat is epoch.now() divided by 1000 with integer division, so 1700000000123 becomes
        // 1700000000.
        val payloadObj = Payload(
            device = device,
            location = location,
            state = createCorrectState(),
            iat = epoch.now() / 1000
        )

        return Gson().toJson(payloadObj)
    }

    private fun createLocationWithCorrectTrustScore(
        geoTrust: TrustScore?,
        geoData: Position
    ) = if (geoTrust != null) {
        Location(
            latitude = geoData.latitude,
            longitude = geoData.longitude,
            accuracy = geoData.accuracy,
            trust = geoTrust.score
        )
    } else {
        Location(
            latitude = geoData.latitude,
            longitude = geoData.longitude,
            accuracy = geoData.accuracy,
            trust = 0
        )
    }

    private fun createCorrectState(): State {
        // The reason is passed on as stored and may be null, while code keeps its default.
        return State(reason = geoDataStorage.noLocReason)
    }
}
