package ca.pridevel.digitalsolutions.visioncamera.scanner

import android.Manifest
import android.graphics.Rect
import android.os.Looper
import androidx.camera.core.StandInCamera
import androidx.camera.core.TorchState
import androidx.lifecycle.Lifecycle
import ca.pridevel.digitalsolutions.visioncamera.scanner.camera.CameraPermissionError
import ca.pridevel.digitalsolutions.visioncamera.scanner.camera.PblCameraViewManager
import ca.pridevel.digitalsolutions.visioncamera.scanner.camera.VisionCameraFragment
import ca.pridevel.digitalsolutions.visioncamera.scanner.camera.VisionCameraView
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.WritableNativeArray
import com.facebook.react.bridge.WritableNativeMap
import com.facebook.react.uimanager.ThemedReactContext
import com.google.zxing.BarcodeFormat
import examples.HostActivity
import examples.barcodePicture
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PblCameraViewTest {
    private val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
    private val host = ReactApplicationContext(activity.application)
    private val manager = VisionCameraCodeScannerPluginPackage().createViewManagers(host).single() as PblCameraViewManager
    /**
     * A getter, so each read returns the host dispatcher's current list of dispatched events.
     */
    private val events get() = host.eventDispatcher.dispatchedEvents
    /**
     * A 640 × 480 picture with the CODE_128 drawn over a 560 × 120 area.
     */
    private val code128 = barcodePicture(640, 480, Triple("TICKET-128", BarcodeFormat.CODE_128, Rect(40, 180, 600, 300)))
    private val qr = barcodePicture(640, 480, Triple("QR-42", BarcodeFormat.QR_CODE, Rect(220, 140, 420, 340)))

    @After fun tearDown() {
        StandInCamera.show(null)
        host.onHostDestroy()
    }

    /**
     * Returns when until holds or the time runs out. It never fails, so callers check the outcome
     * themselves.
     */
    private fun idle(millis: Long, until: () -> Boolean = { false }) {
        val end = System.currentTimeMillis() + millis
        while (!until() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /**
     * Grants CAMERA and resumes the host before creating the view, then waits up to 200 ms for the
     * camera, which may still be null afterwards.
     */
    private fun newView(props: Map<String, Any>): VisionCameraView {
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        host.onHostResume(activity)
        val view = manager.createView(3, ThemedReactContext(host, activity))
        activity.setContentView(view)
        manager.updateProperties(view, props)
        idle(200) { view.camera != null }
        return view
    }

    /** The first code JS receives for the picture. */
    @Suppress("UNCHECKED_CAST")
    private fun scan(picture: android.graphics.Bitmap): Map<String, Any> {
        // The short idle lets frames already in flight finish first. events[before] throws if no
        // event came within 10 s, and single() requires the frame to hold exactly one code.
        idle(300)
        val before = events.size
        StandInCamera.show(picture)
        idle(10_000) { events.size > before }
        StandInCamera.show(null)
        val data = (events[before].eventData as WritableNativeMap).toHashMap()
        return (data["codes"] as List<Map<String, Any>>).single()
    }

    private fun torch(view: VisionCameraView) = view.camera!!.cameraInfo.torchState.value

    /**
     * JS's onScan prop receives the native onScanHandler event.
     */
    @Test fun packageRegistersTheCameraViewAndNoModule() {
        val packaged = VisionCameraCodeScannerPluginPackage()
        assertEquals(0, packaged.createNativeModules(host).size)
        assertEquals("PblCameraView", manager.name)
        assertEquals(mapOf("onScanHandler" to mapOf("registrationName" to "onScan")), manager.exportedCustomDirectEventTypeConstants)
    }

    /**
     * Setters alone only record prop names, in call order, under the view. torch and isActive take
     * effect once updateProperties ends the transaction, even though its own map carries only
     * crop, and the record is then removed.
     */
    @Test fun propsAreRecordedPerTransactionAndAppliedAfterIt() {
        val view = newView(emptyMap())
        manager.setTorch(view, "on")
        manager.setIsActive(view, true)
        assertEquals(listOf("torch", "isActive"), PblCameraViewManager.cameraViewTransactions[view])
        idle(200)
        assertEquals(TorchState.OFF, torch(view))
        assertEquals(Lifecycle.State.CREATED, view.lifecycle.currentState)

        manager.updateProperties(view, mapOf("crop" to true))
        idle(2_000) { torch(view) == TorchState.ON }
        assertEquals(null, PblCameraViewManager.cameraViewTransactions[view])
        assertEquals(TorchState.ON, torch(view))
        assertEquals(Lifecycle.State.RESUMED, view.lifecycle.currentState)
    }

    @Test fun framesAreScannedByZxingFirstThenMlKitWithinTheFormats() {
        val view = newView(mapOf("isActive" to true))
        // ZXing returns the CODE_128, while the QR here comes back from ML Kit.
        assertEquals("android-zxing", scan(code128)["scanner"])
        assertEquals("android-vision", scan(qr)["scanner"])
        // A format name where a number belongs makes the ML Kit path throw on each frame.
        manager.updateProperties(view, mapOf("formats" to WritableNativeArray().apply { pushString("qr") }))
        StandInCamera.show(qr)
        idle(1_500)
        // 256 is ML Kit's FORMAT_QR_CODE. With a numeric list again, scanning resumes and ZXing
        // returns the QR's text.
        manager.updateProperties(view, mapOf("formats" to WritableNativeArray().apply { pushInt(256) }))
        assertEquals("android-zxing" to "QR-42", scan(qr).let { it["scanner"] to it["rawValue"] })
    }

    /**
     * The bounds are loose because timing is wall-clock: at 1 fps, 1.5 s allows at most 2 events,
     * and at 20 fps it must give at least 4.
     */
    @Test fun fpsThrottlesScanning() {
        val view = newView(mapOf("isActive" to true, "fps" to 1))
        scan(code128)
        StandInCamera.show(code128)
        val slow = events.size
        idle(1_500)
        assertTrue(events.size - slow <= 2)
        manager.updateProperties(view, mapOf("fps" to 20))
        val fast = events.size
        idle(1_500)
        assertTrue(events.size - fast >= 4)
    }

    @Test fun foundCodesReachJsAsOnScanHandler() {
        newView(mapOf("isActive" to true))
        val code = scan(code128)
        val event = events.first()
        // The event carries the view tag given to createView, and its data includes a timestamp.
        assertEquals("onScanHandler" to 3, event.eventName to event.viewTag)
        assertTrue(event.eventData.toString().contains("timestamp="))
        // Format 1 is ML Kit's FORMAT_CODE_128, and the two corner points are what ZXing reports
        // for a one-dimensional code.
        assertEquals(mapOf("type" to 7, "data" to "TICKET-128"), code["content"])
        assertEquals(listOf("TICKET-128", "TICKET-128", 1, 640, 480, 2),
            listOf(code["displayValue"], code["rawValue"], code["format"], code["referenceImageWidth"], code["referenceImageHeight"], (code["cornerPoints"] as List<*>).size))
    }

    /**
     * Without autoZoom, the zoom stays at 1 after a QR scan; with it, the scanner raises the zoom
     * ratio above 1.
     */
    @Test fun autoZoomLetsTheScannerZoomTheCamera() {
        val steady = newView(mapOf("isActive" to true))
        scan(qr)
        assertEquals(1f, steady.camera!!.cameraInfo.zoomState.value!!.zoomRatio)
        val zooming = newView(mapOf("isActive" to true, "autoZoom" to true))
        scan(qr)
        idle(500)
        assertTrue(zooming.camera!!.cameraInfo.zoomState.value!!.zoomRatio > 1f)
    }

    @Test fun torchFollowsTheProp() {
        val view = newView(mapOf("torch" to "on"))
        fun torchAfter(props: Map<String, Any?>, state: Int): Int? {
            manager.updateProperties(view, props)
            idle(2_000) { torch(view) == state }
            return torch(view)
        }
        // Updates that leave torch out keep it on, while off, on and null each change it.
        assertEquals(TorchState.ON, torchAfter(emptyMap(), TorchState.ON))
        assertEquals(TorchState.OFF, torchAfter(mapOf("torch" to "off"), TorchState.OFF))
        assertEquals(TorchState.ON, torchAfter(mapOf("torch" to "on"), TorchState.ON))
        // JS removing the props sets them to null.
        assertEquals(TorchState.OFF, torchAfter(mapOf("torch" to null, "formats" to null), TorchState.OFF))
    }

    /**
     * Without CAMERA, the view gets no camera, and adding a VisionCameraFragment makes commitNow
     * throw CameraPermissionError. Once granted, the fragment's view is a VisionCameraView, and a
     * host pause and resume lets the waiting view bind its camera.
     */
    @Test fun fragmentGivesTheViewOnlyWithCameraPermission() {
        host.onHostResume(activity)
        val waiting = manager.createView(3, ThemedReactContext(host, activity))
        activity.setContentView(waiting)
        manager.updateProperties(waiting, mapOf("isActive" to true))
        idle(300)
        assertEquals(null, waiting.camera)

        val denied = VisionCameraFragment()
        assertThrows(CameraPermissionError::class.java) {
            activity.supportFragmentManager.beginTransaction().add(android.R.id.content, denied).commitNow()
        }
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        val granted = VisionCameraFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, granted).commitNow()
        assertTrue(granted.view is VisionCameraView)
        host.onHostPause()
        host.onHostResume(activity)
        idle(2_000) { waiting.camera != null }
        assertTrue(waiting.camera != null)
    }

    /**
     * Taking the view off screen drops it to CREATED, and putting it back resumes it. A host pause
     * also drops it to CREATED, and after in-flight frames drain over the first 500 ms, no more
     * events arrive. Resume brings events back, while destroy ends the lifecycle and the events.
     */
    @Test fun hostPauseAndDestroyStopFrames() {
        val view = newView(mapOf("isActive" to true, "fps" to 20))
        scan(code128)
        activity.setContentView(android.widget.FrameLayout(activity))
        idle(100)
        assertEquals(Lifecycle.State.CREATED, view.lifecycle.currentState)
        activity.setContentView(view)
        assertEquals(Lifecycle.State.RESUMED, view.lifecycle.currentState)
        StandInCamera.show(code128)
        host.onHostPause()
        assertEquals(Lifecycle.State.CREATED, view.lifecycle.currentState)
        idle(500)
        val paused = events.size
        idle(500)
        assertEquals(paused, events.size)

        host.onHostResume(activity)
        idle(10_000) { events.size > paused }
        host.onHostDestroy()
        assertEquals(Lifecycle.State.DESTROYED, view.lifecycle.currentState)
        idle(500)
        val destroyed = events.size
        idle(500)
        assertEquals(destroyed, events.size)
    }
}
