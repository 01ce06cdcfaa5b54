/*
 * Holds the device traits that RealDeviceInspector.deviceData assembles: screen ratio, UTC offset,
 * platform.
 */
package com.callaria.geolocation.device.entities

data class Device(
    val screenRatio: Float,
    val utcOffset: Int,
    val platform: String
)
