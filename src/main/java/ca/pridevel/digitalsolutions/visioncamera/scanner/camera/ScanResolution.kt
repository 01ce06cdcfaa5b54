/*
 * Maps integer resolution codes 0 to 3 to capture sizes. fromInt returns R_720 for any unmatched
 * code, and size gives width by height in landscape.
 */
package ca.pridevel.digitalsolutions.visioncamera.scanner.camera

import android.util.Size

enum class ScanResolution(val value: Int) {
    R_480(0),
    R_720(1),
    R_1080(2),
    R_2160(3);

    companion object {
        fun fromInt(value: Int) = ScanResolution.values().firstOrNull { it.value == value }
                ?: R_720
    }

    fun size(): Size {
        return when (this) {
            R_480 -> Size(640, 480)
            R_720 -> Size(1280, 720)
            R_1080 -> Size(1920, 1080)
            R_2160 -> Size(3840, 2160)
        }
    }
}
