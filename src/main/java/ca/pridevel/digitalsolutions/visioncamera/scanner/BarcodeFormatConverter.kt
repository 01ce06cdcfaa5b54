/*
 * Translates format identifiers through one table, read forward by key and backward by value.
 */
package ca.pridevel.digitalsolutions.visioncamera.scanner

import com.google.mlkit.vision.barcode.common.Barcode
import com.google.zxing.BarcodeFormat

/**
 * Maps ML Kit's format numbers, which JS sends and receives, to ZXing's formats and back.
 */
object BarcodeFormatConverter {
    /**
     * Thirteen pairs; ML Kit's FORMAT_ALL_FORMATS and ZXing-only formats are absent.
     */
    private val gmvToZxing = mapOf(
        Barcode.FORMAT_CODE_128 to BarcodeFormat.CODE_128,
        Barcode.FORMAT_CODE_39 to BarcodeFormat.CODE_39,
        Barcode.FORMAT_CODE_93 to BarcodeFormat.CODE_93,
        Barcode.FORMAT_CODABAR to BarcodeFormat.CODABAR,
        Barcode.FORMAT_DATA_MATRIX to BarcodeFormat.DATA_MATRIX,
        Barcode.FORMAT_EAN_13 to BarcodeFormat.EAN_13,
        Barcode.FORMAT_EAN_8 to BarcodeFormat.EAN_8,
        Barcode.FORMAT_ITF to BarcodeFormat.ITF,
        Barcode.FORMAT_QR_CODE to BarcodeFormat.QR_CODE,
        Barcode.FORMAT_UPC_A to BarcodeFormat.UPC_A,
        Barcode.FORMAT_UPC_E to BarcodeFormat.UPC_E,
        Barcode.FORMAT_PDF417 to BarcodeFormat.PDF_417,
        Barcode.FORMAT_AZTEC to BarcodeFormat.AZTEC
    )

    /**
     * Returns null for numbers outside the table, for example 0, the all-formats value.
     */
    fun zxingFromGmv(format: Int): BarcodeFormat? = gmvToZxing[format]

    /**
     * Linear scan over the entries; null for a ZXing format with no ML Kit pair, such as RSS_14.
     */
    fun gmvFromZxing(format: BarcodeFormat): Int? = gmvToZxing.entries.firstOrNull { it.value == format }?.key
}
