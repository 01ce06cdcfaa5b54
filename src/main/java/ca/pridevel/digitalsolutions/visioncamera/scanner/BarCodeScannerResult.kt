package ca.pridevel.digitalsolutions.visioncamera.scanner

import android.graphics.Rect

/**
 * A code found by one of the readers: its ML Kit format number, text, corners, the size of the
 * image it was found in and the reader that found it.
 */
data class BarCodeScannerResult(
    val type: Int,
    val value: String,
    val cornerPoints: List<BarCodePoint>?,
    val referenceImageHeight: Int?,
    val referenceImageWidth: Int?,
    val scanner: String,
    val boundingBox: Rect?
) {
    constructor(format: Int, content: String, corners: List<BarCodePoint>, height: Int, width: Int, scannerSource: String) :
        this(format, content, corners, height, width, scannerSource, null)
}
