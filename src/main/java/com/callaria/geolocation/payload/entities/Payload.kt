/*
 * Token body that Gson serializes whole, with source, version and iss taking fixed defaults.
 */
package com.callaria.geolocation.payload.entities

import com.callaria.geolocation.device.entities.Device

data class Payload(
    val device: Device,
    val location: Location?,
    val source: String = "ANDROID",
    val state: State?,
    val version: Int = 1,
    val iat:Long,
    val iss:String = "callaria"
) {

}
