package com.callaria.geolocation.device

import android.app.ActivityManager
import android.os.Build
import com.callaria.geolocation.device.entities.Device

class RealDeviceInspector : DeviceInspector {

    /**
     * Built fresh on every read. utcOffset is fixed at 0, matching RealDate's zero timezoneOffset.
     */
    override val deviceData: Device
        get() = Device(
            screenRatio = this.screenRatio(),
            utcOffset = 0,
            platform = this.platform()
        )

    override fun memSize(): String {
        return ActivityManager.MemoryInfo().totalMem.toString()
    }

    override val systemName: String
        get() = Build.DEVICE

    /**
     * The key argument does not change the result; Build.BRAND is returned.
     */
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
