/*
 * Turns one camera frame into a React Native array of barcode maps. The readers are tried in
 * order, and the first one that returns any result ends the search. Each result is then flattened
 * into a WritableNativeMap holding its value, reference size, corner points, format and the name
 * of the reader.
 */
package ca.pridevel.digitalsolutions.visioncamera.scanner

import android.util.Log

import androidx.camera.core.ImageProxy

import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.WritableNativeArray
import com.facebook.react.bridge.WritableNativeMap
import com.google.mlkit.vision.barcode.ZoomSuggestionOptions

class VisionCameraCodeScannerPlugin {

    /**
     * ZXing is tried before ML Kit. Both instances live as long as the plugin, so the ML Kit
     * reader's cached scanner persists across frames.
     */
    private val scanners: List<BarcodeScan> = listOf(ZxingBarcodeReader(), GVisionBarcodeReader())

    companion object {
        const val TAG = "ScannerPlugin"
    }

    fun scan(image: ImageProxy, formats: ReadableArray?, checkInverted: Boolean, crop: Boolean, zoomCallback: ZoomSuggestionOptions.ZoomCallback?, maxSupportedZoomRatio: Float?): WritableNativeArray {

        // if one scanner detects a barCode, we stop scanning
        val barCodeScannerResults: MutableList<BarCodeScannerResult> = mutableListOf()

        var scannerIndex = 0
        // Stops as soon as any reader adds a result; if none finds anything, the array is empty.
        while (scannerIndex < scanners.size && barCodeScannerResults.isEmpty()) {
            val scanner = scanners[scannerIndex]
            val barCodeResults = scanner.scan(image, formats, checkInverted, crop, zoomCallback, maxSupportedZoomRatio)
            barCodeScannerResults.addAll(barCodeResults)
            scannerIndex++
        }

        val array = WritableNativeArray()
        if (barCodeScannerResults.isNotEmpty()) Log.d(TAG, "Results  $barCodeScannerResults")
        for (result in barCodeScannerResults) {
            array.pushMap(convertBarcode(result))
        }
        return array
    }

    private fun convertContent(barcode: BarCodeScannerResult): WritableNativeMap {
        val content = WritableNativeMap()
        // Type is always 7 and data repeats the barcode value.
        content.putInt("type", 7)
        content.putString("data", barcode.value)
        return content
    }

    private fun convertBarcode(barcode: BarCodeScannerResult): WritableNativeMap {
        val codeMap = WritableNativeMap()

        codeMap.putString("displayValue", barcode.value)
        // Missing reference dimensions are sent as 0.
        codeMap.putInt("referenceImageHeight", barcode.referenceImageHeight ?: 0)
        codeMap.putInt("referenceImageWidth", barcode.referenceImageWidth ?: 0)
        codeMap.putString("rawValue", barcode.value)
        codeMap.putMap("content", convertContent(barcode))
        codeMap.putArray("cornerPoints", convertPoints(barcode))
        codeMap.putInt("format", barcode.type)
        codeMap.putString("scanner", barcode.scanner)

        return codeMap
    }

    private fun convertPoints(barcode: BarCodeScannerResult): WritableNativeArray {
        val array = WritableNativeArray()

        // A null corner list produces an empty array, not a missing key.
        if (barcode.cornerPoints != null) {
            for (point in barcode.cornerPoints) {
                val pointMap = WritableNativeMap()
                pointMap.putInt("x", point.x)
                pointMap.putInt("y", point.y)
                array.pushMap(pointMap)
            }
        }
        return array
    }
}
