package ca.pridevel.digitalsolutions.visioncamera.scanner

import android.graphics.Bitmap

import com.facebook.react.bridge.ReadableArray
import com.google.mlkit.vision.barcode.common.Barcode

import java.nio.ByteBuffer

/**
 * The requested ML Kit formats and their OR'ed bitmap; null or empty asks for all formats (0).
 */
fun getBarcodeFormats(formats: ReadableArray?): Pair<IntArray, Int> {
    if (formats == null || formats.size() == 0) {
        return Pair(intArrayOf(Barcode.FORMAT_ALL_FORMATS), Barcode.FORMAT_ALL_FORMATS)
    }
    val requested = IntArray(formats.size()) { formats.getInt(it) }
    return Pair(requested, requested.fold(0) { bitmap, format -> bitmap or format })
}

/**
 * The crop used for small codes: the middle half along the longer side.
 */
fun resizeBitmap(bitmap: Bitmap): Bitmap =
    if (bitmap.height > bitmap.width) {
        Bitmap.createBitmap(bitmap, 0, bitmap.height / 4, bitmap.width, bitmap.height / 2)
    } else {
        Bitmap.createBitmap(bitmap, bitmap.width / 4, 0, bitmap.width / 2, bitmap.height)
    }

/**
 * A copy with every colour inverted, so light-on-dark codes read as dark-on-light.
 */
fun invert(bitmap: Bitmap): Bitmap {
    val pixels = IntArray(bitmap.width * bitmap.height)
    bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
    for (i in pixels.indices) {
        pixels[i] = pixels[i] xor 0x00FFFFFF
    }
    return Bitmap.createBitmap(pixels, bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
}

/**
 * All the buffer's bytes, from its start.
 */
fun ByteBuffer.toByteArray(): ByteArray {
    rewind()
    return ByteArray(remaining()).also { get(it) }
}
