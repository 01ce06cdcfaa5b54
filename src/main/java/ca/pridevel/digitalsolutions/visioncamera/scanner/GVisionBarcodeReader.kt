/*
 * Runs on-device ML Kit barcode detection on a CameraX frame and returns the hits as
 * BarCodeScannerResult objects. scan keeps one BarcodeScanner across calls and swaps it only when
 * createBarcodeInstance builds a new one for a changed format set. It then turns the frame into a
 * bitmap, optionally crops it and adds an inverted copy, and blocks on every ML Kit task. Finally
 * it maps each Barcode through convertBarcode. Errors inside the detection step are printed and
 * give an empty list.
 */
package ca.pridevel.digitalsolutions.visioncamera.scanner

import android.util.Log

import androidx.camera.core.ImageProxy

import com.facebook.react.bridge.ReadableArray
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.ZoomSuggestionOptions
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage

class GVisionBarcodeReader(private var barcodeScanner: BarcodeScanner? = null) : BarcodeScan {

    companion object {
        const val TAG = "GVisionBarcodeReader"
    }

    private val scanner: String = "android-vision"
    /**
     * Holds the format bitmap of the scanner built last, starting at -1; createBarcodeInstance
     * compares against it to decide whether a rebuild is needed and updates it only when it builds
     * one.
     */
    private var barcodeScannerFormatsBitmap: Int = -1

    override fun scan(frame: ImageProxy, rawFormats: ReadableArray?, checkInverted: Boolean, crop: Boolean, zoomCallback: ZoomSuggestionOptions.ZoomCallback?, maxSupportedZoomRatio: Float?): List<BarCodeScannerResult> {

        Log.d(TAG, "Started Scan...")

        // tries to create an instance of barcodeScanner if formats have changed, closing the old one
        this.barcodeScanner = createBarcodeInstance(rawFormats, zoomCallback, maxSupportedZoomRatio)
            ?.also { this.barcodeScanner?.close() } ?: this.barcodeScanner

        // Frames without a backing Image return no results, after the scanner may already have
        // been rebuilt above.
        frame.image ?: return emptyList()

        try {
            barcodeScanner?.let {
                val tasks: MutableList<Task<MutableList<Barcode>>> = ArrayList()

                // The uncropped bitmap is kept because the inverted branch below inverts the full
                // frame first and crops afterwards.
                val frameBitmap = frame.toBitmap()

                val bitmap = if (crop) {
                    resizeBitmap(frame.toBitmap())
                } else {
                    frameBitmap
                }

                // Passing rotationDegrees lets ML Kit read the frame in display orientation; this
                // image's width and height are the reference size reported with every result.
                val inputImage = InputImage.fromBitmap(
                        bitmap,
                        frame.imageInfo.rotationDegrees)

                // also scan an inverted copy of the frame
                if (checkInverted) {
                    // A failure while building or submitting the inverted image aborts the whole
                    // scan with an empty list, so the normal image is not processed either.
                    try {
                        var invertedBitmap = invert(frameBitmap)
                        if (crop) {
                            invertedBitmap = resizeBitmap(invertedBitmap)
                        }
                        val invertedImage = InputImage.fromBitmap(invertedBitmap, frame.imageInfo.rotationDegrees)
                        // The inverted task is queued first, so its barcodes come before those of
                        // the normal image; a code found in both appears twice.
                        tasks.add(it.process(invertedImage))
                    } catch (error: Exception) {
                        error.printStackTrace()
                        return emptyList()
                    }
                }
                tasks.add(it.process(inputImage))
                try {
                    val allBarcodeTasks: MutableList<Barcode> = ArrayList()
                    for (t in tasks) {
                        // Tasks.await blocks the calling thread until detection finishes; a failed
                        // task throws here and the whole frame yields an empty list.
                        allBarcodeTasks.addAll(Tasks.await(t))
                    }
                    val detectedBarcodes: MutableList<BarCodeScannerResult> = ArrayList()
                    for (barcode in allBarcodeTasks) {
                        // Coordinates are relative to inputImage, which is the cropped bitmap when
                        // crop is true.
                        val barcodeResult = convertBarcode(barcode, inputImage.width, inputImage.height)
                        if (barcodeResult != null) {
                            detectedBarcodes.add(barcodeResult)
                        }
                    }

                    return detectedBarcodes.toList()
                } catch (error: Exception) {
                    error.printStackTrace()
                }

            }
        } catch (error: Exception) {
            error.printStackTrace()
        }
        return emptyList()
    }

    /**
     * Drops barcodes whose raw value is null or empty and copies any corner points into
     * BarCodePoint; a null corner list gives an empty list.
     */
    private fun convertBarcode(barcode: Barcode, imageWidth: Int?, imageHeight: Int?): BarCodeScannerResult? {
        if (barcode.rawValue.isNullOrEmpty()) {
            return null
        }

        val cornerPoints: MutableList<BarCodePoint> = mutableListOf()
        if (barcode.cornerPoints != null) {
            for (point in barcode.cornerPoints!!) {
                cornerPoints.add(BarCodePoint(point.x, point.y))
            }
        }

        return BarCodeScannerResult(
                barcode.format,
                barcode.rawValue ?: return null,
                cornerPoints,
                imageHeight, imageWidth, scanner,
                barcode.boundingBox)
    }


    /**
     * Returns a new scanner only when none exists yet or the format bitmap differs from the stored
     * one, and otherwise returns null so the caller keeps the current scanner. The zoom arguments
     * are not compared, so they alone never trigger a rebuild.
     */
    private fun createBarcodeInstance(formats: ReadableArray?, zoomCallback: ZoomSuggestionOptions.ZoomCallback?, maxSupportedZoomRatio: Float?): BarcodeScanner? {

        val reactBarcodeFormats = getBarcodeFormats(formats)

        val barcodeFormats = reactBarcodeFormats.first
        val barcodeScannerFormatsBitmap = reactBarcodeFormats.second

        // A -1 or 0 anywhere selects every format, e.g. [0, 32] becomes FORMAT_ALL_FORMATS.
        val allFormatsSelected = barcodeFormats.any { it == -1 || it == 0 }

        if (barcodeScanner == null || barcodeScannerFormatsBitmap != this.barcodeScannerFormatsBitmap) {
            val options = BarcodeScannerOptions.Builder()
                    .apply {
                        if (allFormatsSelected) {
                            setBarcodeFormats(Barcode.FORMAT_ALL_FORMATS)
                        } else {
                            // The builder takes the first format plus varargs, so [32, 64, 256] is
                            // passed as 32 and then 64, 256.
                            setBarcodeFormats(barcodeFormats[0], *barcodeFormats.copyOfRange(1, barcodeFormats.size))
                        }

                        // Zoom suggestions are configured only when both a callback and a max
                        // ratio are given; otherwise the scanner is set to report all potential
                        // barcodes.
                        if (zoomCallback != null && maxSupportedZoomRatio != null) {
                            setZoomSuggestionOptions(ZoomSuggestionOptions.Builder(zoomCallback)
                                    .setMaxSupportedZoomRatio(maxSupportedZoomRatio)
                                    .build())
                        } else {
                            enableAllPotentialBarcodes()
                        }
                    }.build()

            val scanner = BarcodeScanning.getClient(options)
            this.barcodeScannerFormatsBitmap = barcodeScannerFormatsBitmap
            return scanner
        }
        return null
    }
}
