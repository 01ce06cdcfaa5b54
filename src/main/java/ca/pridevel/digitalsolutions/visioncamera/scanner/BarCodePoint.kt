package ca.pridevel.digitalsolutions.visioncamera.scanner

/**
 * A corner of a found code, in pixels of the scanned image.
 */
data class BarCodePoint(val x: Int, val y: Int)
