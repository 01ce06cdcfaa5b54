/*
 * Supplies the CameraX selector, which is always the default back camera.
 */
package ca.pridevel.digitalsolutions.visioncamera.scanner.camera

import androidx.camera.core.CameraSelector

class CameraProviderUtil() {
    fun getSelector(): CameraSelector {
        return CameraSelector.DEFAULT_BACK_CAMERA
    }
}
