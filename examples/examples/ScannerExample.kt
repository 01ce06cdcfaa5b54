package examples

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.os.Looper
import android.view.Display
import androidx.fragment.app.FragmentActivity
import androidx.camera.core.StandInCamera
import ca.pridevel.digitalsolutions.visioncamera.scanner.VisionCameraCodeScannerPluginPackage
import ca.pridevel.digitalsolutions.visioncamera.scanner.camera.PblCameraViewManager
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.WritableNativeArray
import com.facebook.react.uimanager.ThemedReactContext
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The host's activity. On a phone an activity is a visual context with a display; Robolectric's
 * activity context has none, so this one gives its window's display.
 */
class HostActivity : FragmentActivity() {
    @Suppress("DEPRECATION")
    override fun getDisplay(): Display = windowManager.defaultDisplay
}

/** A white picture with each code drawn in black on its area; inverted, white on black. */
fun barcodePicture(width: Int, height: Int, vararg codes: Triple<String, BarcodeFormat, Rect>, inverted: Boolean = false): Bitmap {
    val pixels = IntArray(width * height) { Color.WHITE }
    for ((text, format, area) in codes) {
        val matrix = MultiFormatWriter().encode(text, format, area.width(), area.height())
        for (y in 0 until minOf(matrix.height, height - area.top)) for (x in 0 until minOf(matrix.width, width - area.left)) {
            if (matrix[x, y]) pixels[(area.top + y) * width + area.left + x] = Color.BLACK
        }
    }
    if (inverted) for (i in pixels.indices) pixels[i] = pixels[i] xor 0xFFFFFF
    return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
}

/**
 * Plays React Native's part for the PblCameraView: creates the view through the package's view
 * manager with CAMERA granted and the host resumed, sets its props as JS would, shows the camera
 * stand-in a CODE_128 and then a QR code, and prints each onScanHandler event JS receives.
 * Settings (system properties): code128, qr (the texts), formats (ML Kit format numbers,
 * comma-separated; none for all), checkInverted, crop, torch, autoZoom, resolution.
 */
@RunWith(RobolectricTestRunner::class)
class ScannerExample {
    @Test fun run() {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        val host = ReactApplicationContext(activity.application)
        host.onHostResume(activity)
        val manager = VisionCameraCodeScannerPluginPackage().createViewManagers(host).single() as PblCameraViewManager
        val view = manager.createView(1, ThemedReactContext(host, activity))
        activity.setContentView(view)

        val formats = WritableNativeArray()
        System.getProperty("formats", "").split(",").filter { it.isNotBlank() }.forEach { formats.pushInt(it.trim().toInt()) }
        manager.updateProperties(view, mapOf(
            "isActive" to true,
            "formats" to formats,
            "checkInverted" to System.getProperty("checkInverted", "true").toBoolean(),
            "crop" to System.getProperty("crop", "false").toBoolean(),
            "torch" to System.getProperty("torch", "off"),
            "autoZoom" to System.getProperty("autoZoom", "true").toBoolean(),
            "resolution" to System.getProperty("resolution", "1").toInt()
        ))

        val codes = listOf(
            Triple(System.getProperty("code128", "EXAMPLE-128"), BarcodeFormat.CODE_128, Rect(40, 180, 600, 300)),
            Triple(System.getProperty("qr", "https://example.org/ticket/42"), BarcodeFormat.QR_CODE, Rect(220, 140, 420, 340))
        )
        val events = host.eventDispatcher.dispatchedEvents
        fun idle(millis: Long, until: () -> Boolean = { false }) {
            val end = System.currentTimeMillis() + millis
            while (!until() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
        }
        for (code in codes) {
            println("camera sees a ${code.second} of \"${code.first}\"")
            val before = events.size
            StandInCamera.show(barcodePicture(640, 480, code))
            idle(10_000) { events.size > before }
            StandInCamera.show(null)
            events.drop(before).take(1).forEach { println("JS receives ${it.eventName}: ${it.eventData}") }
            if (events.size == before) println("JS receives nothing")
            idle(500) // frames still being scanned finish before the next picture
        }
        println("torch: ${view.camera?.cameraInfo?.torchState?.value}, zoom: ${view.camera?.cameraInfo?.zoomState?.value?.zoomRatio}")
        host.onHostDestroy()
    }
}
