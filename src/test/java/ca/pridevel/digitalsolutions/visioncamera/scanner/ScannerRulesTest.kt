/*
 * Checks barcode-reading rules under Robolectric. It covers how ZxingBarcodeReader falls back
 * between the luminance plane, a cropped or rotated copy and the bitmap. It checks the two-way
 * mapping between ML Kit format codes and ZXing formats, and the format mask built from a React
 * array. It also covers how GVisionBarcodeReader keeps its scanner and reads light-on-dark codes,
 * and the resolution and aspect-ratio helpers. Pictures come from barcodePicture and are wrapped
 * in StandInFrame, or in ImageProxy objects that delegate to it and replace only getPlanes.
 */
package ca.pridevel.digitalsolutions.visioncamera.scanner

import android.graphics.Bitmap
import android.graphics.Rect
import androidx.camera.core.AspectRatio
import androidx.camera.core.ImageProxy
import androidx.camera.core.StandInFrame
import ca.pridevel.digitalsolutions.visioncamera.scanner.camera.ScanResolution
import ca.pridevel.digitalsolutions.visioncamera.scanner.utils.aspectRatio
import com.facebook.react.bridge.WritableNativeArray
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.zxing.BarcodeFormat
import examples.barcodePicture
import java.nio.ByteBuffer
import java.util.concurrent.Executors
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ScannerRulesTest {
    /**
     * Runs ZxingBarcodeReader.scan with the given frame and crop flag, leaving the remaining
     * arguments false or null. Each result is reduced to its value paired with
     * referenceImageHeight, so assertions check both the text and the height of the image it was
     * read against.
     */
    private fun zxing(picture: Bitmap, crop: Boolean = false, frame: ImageProxy = StandInFrame(picture)) =
        ZxingBarcodeReader().scan(frame, null, false, crop, null, null).map { it.value to it.referenceImageHeight }

    @Test fun zxingReaderTriesThePlaneCroppedRotatedThenTheBitmap() {
        // The code lies at x 0 to 150, on the left edge. The expected outcome is a hit against the
        // frame's height of 480 when uncropped, and nothing at all when crop is on.
        val atTheSide = barcodePicture(640, 480, Triple("SIDE", BarcodeFormat.CODE_128, Rect(0, 200, 150, 280)))
        assertEquals(listOf("SIDE" to 480), zxing(atTheSide))
        assertEquals(emptyList<Any>(), zxing(atTheSide, crop = true))

        val upright = barcodePicture(640, 480, Triple("UPRIGHT", BarcodeFormat.CODE_128, Rect(40, 180, 600, 300)))
        val pixels = IntArray(640 * 480).also { upright.getPixels(it, 0, 640, 0, 0, 640, 480) }
        // Transposes the 640 x 480 picture into a 480 x 640 one: new pixel (x, y) takes source row
        // x, column y. For example, output index 1 (x 1, y 0) reads pixels[640], the first pixel
        // of source row 1.
        val turned = Bitmap.createBitmap(IntArray(480 * 640) { pixels[(it % 480) * 640 + it / 480] }, 480, 640, Bitmap.Config.ARGB_8888)
        // Found in the rotated copy of the 480 x 640 plane, which is 480 high.
        assertEquals(listOf("UPRIGHT" to 480), zxing(turned))

        // The only plane has a null buffer, so the expected hit at height 480 has to come from the
        // frame's bitmap instead.
        val noPlane = object : ImageProxy by StandInFrame(upright) {
            override fun getPlanes() = arrayOf(object : ImageProxy.PlaneProxy {
                override fun getBuffer() = null
                override fun getRowStride() = 640
            })
        }
        assertEquals(listOf("UPRIGHT" to 480), zxing(upright, frame = noPlane))

        // A luminance plane whose rows are padded past the frame width.
        val square = barcodePicture(640, 480, Triple("PADDED", BarcodeFormat.DATA_MATRIX, Rect(240, 160, 400, 320)))
        // The unpadded plane is read as 640 bytes per row, the index rule used just below.
        val tight = StandInFrame(square).planes[0].buffer
        val padded = object : ImageProxy by StandInFrame(square) {
            override fun getPlanes() = arrayOf(object : ImageProxy.PlaneProxy {
                // Each 704-byte row copies the 640 bytes of the matching unpadded row and fills
                // the last 64 with zeros. For example, index 705 is row 1, column 1, taken from
                // tight[641].
                override fun getBuffer() = ByteBuffer.wrap(ByteArray(704 * 480) { if (it % 704 < 640) tight[it / 704 * 640 + it % 704] else 0 })
                override fun getRowStride() = 704
            })
        }
        // Reading at 640 bytes per row would shear the image by 64 bytes per row, so this hit only
        // comes from honouring the 704 row stride.
        assertEquals(listOf("PADDED" to 480), zxing(square, frame = padded))
    }

    @Test fun formatsMapBetweenMlKitAndZxing() {
        // Thirteen single-bit ML Kit codes, 1 through 4096, each of which must survive ZXing and
        // back unchanged.
        val mlKitFormats = (0..12).map { 1 shl it }
        assertEquals(mlKitFormats, mlKitFormats.map { BarcodeFormatConverter.gmvFromZxing(BarcodeFormatConverter.zxingFromGmv(it)!!) })
        assertEquals(BarcodeFormat.QR_CODE, BarcodeFormatConverter.zxingFromGmv(Barcode.FORMAT_QR_CODE))
        // FORMAT_ALL_FORMATS and MAXICODE have no counterpart, so each direction returns null for
        // them.
        assertEquals(null, BarcodeFormatConverter.zxingFromGmv(Barcode.FORMAT_ALL_FORMATS))
        assertEquals(null, BarcodeFormatConverter.gmvFromZxing(BarcodeFormat.MAXICODE))

        // An empty array yields the formats [0] and a mask of 0. The entries 1 and 256 yield those
        // two formats and the combined value 257.
        val (all, noBitmap) = getBarcodeFormats(WritableNativeArray())
        assertArrayEquals(intArrayOf(0), all)
        assertEquals(0, noBitmap)
        val (some, bitmap) = getBarcodeFormats(WritableNativeArray().apply { pushInt(1); pushInt(256) })
        assertArrayEquals(intArrayOf(1, 256), some)
        assertEquals(257, bitmap)
    }

    @Test fun mlKitReaderKeepsItsScannerUntilFormatsChangeAndChecksInverted() {
        // ML Kit's results are awaited, which is refused on the main thread.
        val worker = Executors.newSingleThreadExecutor()
        val reader = GVisionBarcodeReader()
        // This local extension shadows the member scan, so every call below runs on the worker
        // thread and blocks on get() for its result.
        fun GVisionBarcodeReader.scan(frame: ImageProxy, formats: WritableNativeArray?, checkInverted: Boolean) =
            worker.submit<List<BarCodeScannerResult>> { scan(frame, formats, checkInverted, false, null, null) }.get()
        // Reads the private barcodeScanner field by reflection, so identity checks can tell
        // whether the reader built a new scanner.
        fun cached() = GVisionBarcodeReader::class.java.getDeclaredField("barcodeScanner").apply { isAccessible = true }.get(reader)
        val inverted = StandInFrame(barcodePicture(640, 480, Triple("DARK", BarcodeFormat.QR_CODE, Rect(220, 140, 420, 340)), inverted = true))
        val qrOnly = WritableNativeArray().apply { pushInt(Barcode.FORMAT_QR_CODE) }

        // Without checkInverted the light-on-dark QR code is expected to go unread.
        assertEquals(emptyList<Any>(), reader.scan(inverted, qrOnly, false))
        val first = cached()
        assertEquals(listOf("DARK"), reader.scan(inverted, qrOnly, true).map { it.value })
        // The formats are unchanged, so the same scanner object must still be cached after the
        // inverted pass.
        assertSame(first, cached())
        reader.scan(inverted, null, true)
        // Passing null formats after the QR-only array must replace the cached scanner.
        assertNotSame(first, cached())
    }

    @Test fun resolutionsAndAspectRatios() {
        // fromInt maps 0, 3 and 7 to R_480, R_2160 and R_720.
        assertEquals(listOf(ScanResolution.R_480, ScanResolution.R_2160, ScanResolution.R_720), listOf(0, 3, 7).map(ScanResolution::fromInt))
        assertEquals(1920 to 1080, ScanResolution.R_1080.size().let { it.width to it.height })
        // Both orientations of 1920 x 1080 give 16:9, so aspectRatio must not depend on which side
        // is longer. 640 x 480 gives 4:3.
        assertEquals(listOf(AspectRatio.RATIO_16_9, AspectRatio.RATIO_16_9, AspectRatio.RATIO_4_3), listOf(1920 to 1080, 1080 to 1920, 640 to 480).map { aspectRatio(it.first, it.second) })
    }
}
