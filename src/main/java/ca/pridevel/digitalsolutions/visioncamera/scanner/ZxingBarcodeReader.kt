/*
 * Decodes barcodes from CameraX frames with ZXing and returns them as BarCodeScannerResult lists.
 * A frame's luminance bytes are decoded first as they are and then turned a quarter turn; a frame
 * with no readable bytes falls back to a bitmap, tried rotated and then unrotated. Every attempt
 * ends in the single LuminanceSource decoder, which binarizes, decodes and, on a miss, retries on
 * a counterclockwise rotation. One MultiFormatReader and the mutable hint map are shared across
 * calls, so formats requested in one call stay in force for later calls.
 */
package ca.pridevel.digitalsolutions.visioncamera.scanner

import android.graphics.Bitmap
import android.graphics.Matrix
import android.util.Log

import androidx.camera.core.ImageProxy

import com.facebook.react.bridge.ReadableArray
import com.google.mlkit.vision.barcode.ZoomSuggestionOptions
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.LuminanceSource
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.Result
import com.google.zxing.common.HybridBinarizer

import java.util.EnumMap

class ZxingBarcodeReader : BarcodeScan {
    companion object {
        const val TAG = "ZxingBarcodeReader"
    }
    /**
     * Stored as scannerSource on every result.
     */
    private val scanner = "android-zxing"
    private val multiFormatReader = MultiFormatReader()
    /**
     * Formats used until a call requests specific ones.
     */
    private val formats: ArrayList<BarcodeFormat> = arrayListOf(
        BarcodeFormat.PDF_417,
        BarcodeFormat.DATA_MATRIX,
        BarcodeFormat.CODE_128,
        BarcodeFormat.ITF
    )

    /**
     * Reassigned by scan, so it holds the formats of the most recent call that named specific
     * formats.
     */
    private var defaultHints: EnumMap<DecodeHintType, Any?> = EnumMap<DecodeHintType, Any?>(
        DecodeHintType::class.java
    ).apply {
        put(DecodeHintType.POSSIBLE_FORMATS, formats)
        put(DecodeHintType.TRY_HARDER, true)
        put(DecodeHintType.ALSO_INVERTED, true)
    }

    override fun scan(
        frame: ImageProxy,
        rawFormats: ReadableArray?,
        checkInverted: Boolean,
        crop: Boolean,
        zoomCallback: ZoomSuggestionOptions.ZoomCallback?,
        maxSupportedZoomRatio: Float?
    ): List<BarCodeScannerResult> {
        Log.d(TAG, "Started Scan...")

        try {
            val formats = getBarcodeFormats(rawFormats).first
            Log.d(TAG, "Started Formats... $formats")

            // If the requested list contains -1 or 0, the hints are left as they were, so the
            // initial four formats or those of an earlier call keep applying.
            if (!formats.any { it == -1 || it == 0 }) {
                val newFormats = ArrayList<BarcodeFormat>()
                for (format in formats) {
                    // Formats with no ZXing counterpart are dropped; TRY_HARDER and ALSO_INVERTED
                    // are always set again.
                    val zxingFormat = BarcodeFormatConverter.zxingFromGmv(format)
                    if (zxingFormat != null) {
                        newFormats.add(zxingFormat)
                    }
                }

                defaultHints = EnumMap<DecodeHintType, Any?>(DecodeHintType::class.java).apply {
                    put(DecodeHintType.POSSIBLE_FORMATS, newFormats)
                    put(DecodeHintType.TRY_HARDER, true)
                    put(DecodeHintType.ALSO_INVERTED, true)
                }
            }

            // The first plane's bytes are decoded directly as luminance, each row cut to the frame
            // width where the plane pads its rows. The bitmap path below runs only when no bytes
            // are available.
            val plane = frame.planes[0]
            val buffer = plane?.buffer
            // With width 4 and rowStride 6, output index 5 is row 1, column 1 and reads
            // bytes[1*6+1] = bytes[7]; bytes 4 and 5 of each padded row are skipped.
            val data = buffer?.toByteArray()?.let { bytes ->
                if (plane.rowStride == frame.width) bytes
                else ByteArray(frame.width * frame.height) { bytes[it / frame.width * plane.rowStride + it % frame.width] }
            }
            if (data != null) {
                Log.d(TAG, "Scan data bytes.. height ${frame.height} , width ${frame.width} rotation ${frame.imageInfo.rotationDegrees} format ${frame.format}")
                // The byte path yields at most one barcode.
                val result = scan(data, frame.width, frame.height, crop)
                return if (result == null) {
                    listOf()
                } else {
                    listOf(result)
                }
            } else {
                val source = frame.toBitmap()

                Log.d(TAG, "Full image info.. height ${source.height} , width ${source.width} rotation ${frame.imageInfo.rotationDegrees} format ${frame.format} bitmap source ${source.config}")
                // The copy is turned by the negative of the reported rotation degrees.
                val sourceCopy = source.let { src ->
                    val matrix = Matrix().apply { postRotate(-frame.imageInfo.rotationDegrees.toFloat()) }
                    Bitmap.createBitmap(src, 0, 0, src.width, src.height, matrix, false)
                }

                Log.d(TAG, "Started scan rotated...")
                val sourceCopyBarCodes = sourceCopy?.let { scanAll(it, crop) }

                // The source bitmap is recycled and returned only when the rotated copy found
                // something; otherwise the unrotated source is decoded.
                if (sourceCopyBarCodes != null) {
                    if (sourceCopyBarCodes.isNotEmpty()) {
                        source.recycle()
                        return sourceCopyBarCodes
                    }
                }

                Log.d(TAG, "Started scan normal...")
                return scanAll(source, crop)
            }
        } catch(e: Exception) {
            // Any exception ends in an empty list.
            e.printStackTrace()
        }
        return listOf()
    }

    // Helper method to scan the entire bitmap
    private fun scanAll(bitmapSource: Bitmap, scanForSmallestBarcodes: Boolean): List<BarCodeScannerResult> {
        return scan(bitmapSource, scanForSmallestBarcodes)
    }


    // Helper method to scan a bitmap, resized first if requested
    private fun scan(bitmapSource: Bitmap, scanForSmallestBarcodes: Boolean): List<BarCodeScannerResult> {
        // When a resized bitmap is made, the original is recycled at once; the working bitmap is
        // recycled after decoding, so callers must not reuse the bitmap they passed.
        val bitmap: Bitmap = if (scanForSmallestBarcodes) resizeBitmap(bitmapSource) else bitmapSource
        if (bitmap !== bitmapSource) {
            bitmapSource.recycle()
        }

        Log.d(TAG, "Started scan... height ${bitmap.height} , width ${bitmap.width}")
        val pixels = IntArray(bitmap.width * bitmap.height)
        // ARGB pixels are read row by row with stride equal to the width, which RGBLuminanceSource
        // turns into luminance.
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        val result = scan(source)

        Log.d(TAG, "Raw result.. $result")
        bitmap.recycle()
        return if (result == null) listOf() else listOf(result)
    }

    private fun scan(
        source: LuminanceSource
    ): BarCodeScannerResult? {
        Log.d(TAG, "Raw scan..")

        // Both are nullable because either construction or decoding can throw inside the try.
        var rawResult: Result? = null
        var bitmap: BinaryBitmap? = null

        try {
            val binarizer = HybridBinarizer(source)
            bitmap = BinaryBitmap(binarizer)
            rawResult = multiFormatReader.decode(bitmap, defaultHints)
        } catch (nfe: NotFoundException) {
            // Do nothing
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }

        // Null only when the binarizer or BinaryBitmap constructor threw.
        if (bitmap == null) {
            Log.e(TAG, "bitmap is null")
            return null
        }
        // A second decode on a counterclockwise turn catches barcodes lying crosswise.
        if (rawResult == null && bitmap.isRotateSupported) {
            try {
                val rotatedBitmap = bitmap.rotateCounterClockwise()
                rawResult = multiFormatReader.decode(rotatedBitmap, defaultHints)
            } catch (nfe: NotFoundException) {
                nfe.printStackTrace()
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
            }
        }

        Log.d(TAG, "Raw barcode.. " + rawResult?.text)
        // Empty text counts as no barcode.
        if (rawResult != null && rawResult.text?.isNotEmpty() == true) {
            val corners = arrayListOf<BarCodePoint>()
            if (rawResult.resultPoints != null) {
                // Result points are truncated to whole pixels and null points skipped.
                for (point in rawResult.resultPoints) {
                    if (point != null) {
                        val newPoint = BarCodePoint(point.x.toInt(), point.y.toInt())
                        corners.add(newPoint)
                    }
                }
            }

            // A format with no counterpart gives null rather than a result; height and width come
            // from the unrotated binary bitmap.
            BarcodeFormatConverter.gmvFromZxing(rawResult.barcodeFormat)?.let {
                return BarCodeScannerResult(
                    format = it,
                    content = rawResult.text,
                    corners = corners,
                    height = bitmap.height,
                    width = bitmap.width,
                    scannerSource = scanner
                )
            }
        }

        return null
    }

    /**
     * Decodes the frame as it is first and only then its clockwise quarter turn, each of which may
     * also be retried counterclockwise.
     */
    private fun scan(
        data: ByteArray,
        width: Int,
        height: Int,
        scanForSmallestBarcodes: Boolean
    ): BarCodeScannerResult? {
        // This is a byte array of the original size and rotated to vertical orientation
        val rotatedData = ByteArray(data.size)

        // This code rotates the data to vertical orientation
        for (y in 0 until height) {
            for (x in 0 until width) {
                val sourceIndex = y * width + x
                // Pixel (x, y) moves to row x, column height-1-y. For width 3, height 2, pixel (2,
                // 0) has sourceIndex 2 and lands at 2*2 + 1 = 5, the last cell.
                val destIndex = x * height + (height - y - 1)

                // The bounds check skips pixels when data is shorter than width times height.
                if (sourceIndex in data.indices && destIndex in rotatedData.indices) {
                    rotatedData[destIndex] = data[sourceIndex]
                }
            }
        }

        val horizontalAttempt = generateSourceFromImageData(data, width, height, scanForSmallestBarcodes)
        val horizontalResult = scan(horizontalAttempt)
        if (horizontalResult != null) {
            return horizontalResult
        }

        // Width and height swap because the rotated array is height bytes wide.
        val verticalAttempt = generateSourceFromImageData(rotatedData, height, width, scanForSmallestBarcodes)
        return scan(verticalAttempt)
    }

    private fun generateSourceFromImageData(
        imageData: ByteArray,
        width: Int,
        height: Int,
        scanForSmallestBarcodes: Boolean
    ): LuminanceSource {
        // Generate the source for the image
        val source = PlanarYUVLuminanceSource(
            /* yuvData = */ imageData,
            /* dataWidth = */ width,
            /* dataHeight = */ height,
            /* left = */ 0,
            /* top = */ 0,
            /* width = */ width,
            /* height = */ height,
            /* reverseHorizontal = */ false
        )

        // Crop to the middle half along the longer side
        return if (source.isCropSupported && scanForSmallestBarcodes) {
            // For a 640 by 480 frame the else branch keeps x 160 to 480 at full height; a portrait
            // frame keeps rows height/4 to 3*height/4.
            if (height > width) {
                source.crop(0, height/4, width, height/2)
            } else {
                source.crop(width/4, 0, width/2, height)
            }
        } else {
            source
        }
    }
}
