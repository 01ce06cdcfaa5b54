/*
 * Answers DeviceInspector queries from Android Build fields and ActivityManager memory info, with
 * fixed values for platform and screen ratio.
 */
package com.callaria.geolocation.device

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import com.callaria.geolocation.ActivityProvider
import com.callaria.geolocation.device.entities.Device

class RealDeviceInspector(private val activityProvider: ActivityProvider) : DeviceInspector {

    /**
     * Built anew on each read from screenRatio() and platform(), with utcOffset fixed at 0.
     */
    override val deviceData: Device
        get() = Device(
            screenRatio = this.screenRatio(),
            utcOffset = 0,
            platform = this.platform()
        )

    override fun memSize(): String {
        // If there is no current activity or its service is not an ActivityManager, getMemoryInfo
        // is skipped and the unfilled MemoryInfo's totalMem is returned as a string.
        val memoryInfo = ActivityManager.MemoryInfo()
        (activityProvider.activity?.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager)?.getMemoryInfo(memoryInfo)
        return memoryInfo.totalMem.toString()
    }

    override val systemName: String
        get() = Build.DEVICE

    override fun getHardwareInfo(key: String): String {
        return Build.BRAND
    }

    override fun platform(): String {
        return "Android"
    }

    override fun screenRatio(): Float {
        return 2f
    }
}
