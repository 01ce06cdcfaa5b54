/*
 * Picks the CameraX ratio constant nearest to a size, whatever its orientation. For example,
 * 1080x1920 gives 1.78, which is nearer 16:9 than 4:3. Ties go to 4:3.
 */
package ca.pridevel.digitalsolutions.visioncamera.scanner.utils

import androidx.camera.core.AspectRatio
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

private const val RATIO_4_3_VALUE = 4.0 / 3.0
private const val RATIO_16_9_VALUE = 16.0 / 9.0

fun aspectRatio(width: Int, height: Int): Int {
    val previewRatio = max(width, height).toDouble() / min(width, height)
    if (abs(previewRatio - RATIO_4_3_VALUE) <= abs(previewRatio - RATIO_16_9_VALUE)) {
        return AspectRatio.RATIO_4_3
    }
    return AspectRatio.RATIO_16_9
}
