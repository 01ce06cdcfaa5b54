/*
 * Contract for reading device traits such as memory, platform and screen ratio.
 */
package com.callaria.geolocation.device

import com.callaria.geolocation.device.entities.Device

interface DeviceInspector {
    val systemName: String
    fun screenRatio(): Float
    fun memSize(): String
    fun platform(): String
    fun getHardwareInfo(key: String): String
    val deviceData: Device
}
