package ca.pridevel.digitalsolutions.visioncamera.scanner

import androidx.camera.core.ImageProxy

import com.facebook.react.bridge.ReadableArray
import com.google.mlkit.vision.barcode.ZoomSuggestionOptions

/**
 * One barcode reader; VisionCameraCodeScannerPlugin tries each in turn on a frame.
 */
interface BarcodeScan {
    fun scan(frame: ImageProxy, rawFormats: ReadableArray?, checkInverted: Boolean, crop: Boolean, zoomCallback: ZoomSuggestionOptions.ZoomCallback?, maxSupportedZoomRatio: Float?): List<BarCodeScannerResult>
}
