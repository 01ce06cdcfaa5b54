/*
 * Exposes VisionCameraView to React Native as "PblCameraView". Each prop setter compares the
 * incoming value with the view's current one. When they differ, it records the prop name in a
 * shared per-view list, then stores the value on the view. After React Native applies a batch of
 * props, onAfterUpdateTransaction passes that list to view.update and drops the entry, so the view
 * sees only the props changed in that batch. The native "onScanHandler" event is exported under
 * the JavaScript registration name "onScan".
 */
package ca.pridevel.digitalsolutions.visioncamera.scanner.camera

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.common.MapBuilder
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewGroupManager
import com.facebook.react.uimanager.annotations.ReactProp

@Suppress("UNCHECKED_CAST")
class PblCameraViewManager(private val reactContext: ReactApplicationContext): ViewGroupManager<VisionCameraView>() {
    companion object {
        private const val REACT_CLASS = "PblCameraView"
        /**
         * Changed-prop names waiting for each view. Setters fill it and onAfterUpdateTransaction
         * empties it. It lives in the companion, so all manager instances share it.
         */
        val cameraViewTransactions = HashMap<VisionCameraView, ArrayList<String>>()

        /**
         * Creates the list on a view's first change. A prop set twice in one batch with differing
         * values is listed twice.
         */
        private fun addChangedPropToTransaction(view: VisionCameraView, changedProp: String) {
            if (cameraViewTransactions[view] == null) {
                cameraViewTransactions[view] = ArrayList()
            }

            cameraViewTransactions[view]!!.add(changedProp)
        }
    }

    override fun createViewInstance(reactContext: ThemedReactContext): VisionCameraView {
        return VisionCameraView(reactContext)
    }

    override fun onAfterUpdateTransaction(view: VisionCameraView) {
        super.onAfterUpdateTransaction(view)

        // update runs even when nothing changed, with an empty list. Removing the entry afterwards
        // keeps stale names out of the next batch.
        view.update(cameraViewTransactions[view] ?: ArrayList())
        cameraViewTransactions.remove(view)
    }

    override fun getExportedCustomDirectEventTypeConstants(): MutableMap<String, Any>? {
        return MapBuilder.of("onScanHandler", MapBuilder.of("registrationName", "onScan"))
    }

    /**
     * Non-positive values are stored as 1, including the default -1 used when the prop is unset.
     * For example, 0 and -1 both become 1.
     */
    @ReactProp(name = "fps", defaultInt = -1)
    fun setFps(view: VisionCameraView, fps: Int) {
        if (view.fps != fps) {
            addChangedPropToTransaction(view, "fps")
        }

        view.fps = if (fps > 0) fps else 1
    }

    @ReactProp(name = "isActive")
    fun setIsActive(view: VisionCameraView, isActive: Boolean) {
        if (view.isActive != isActive) {
            addChangedPropToTransaction(view, "isActive")
        }
        view.isActive = isActive
    }

    @ReactProp(name = "torch")
    fun setTorch(view: VisionCameraView, torch: String?) {
        if (view.torch != torch) {
            addChangedPropToTransaction(view, "torch")
        }

        // A removed torch prop turns the torch off.
        view.torch = torch ?: "off"
    }

    @ReactProp(name = "formats")
    fun setFormats(view: VisionCameraView, formats: ReadableArray?) {
        if (view.formats != formats) {
            addChangedPropToTransaction(view, "formats")
        }

        view.formats = formats
    }

    @ReactProp(name = "checkInverted")
    fun setCheckInverted(view: VisionCameraView, checkInverted: Boolean) {
        if (view.checkInverted != checkInverted) {
            addChangedPropToTransaction(view, "checkInverted")
        }

        view.checkInverted = checkInverted
    }

    @ReactProp(name = "crop")
    fun setCrop(view: VisionCameraView, crop: Boolean) {
        if (view.crop != crop) {
            addChangedPropToTransaction(view, "crop")
        }

        view.crop = crop
    }

    @ReactProp(name = "autoZoom")
    fun setAutoZoom(view: VisionCameraView, autoZoom: Boolean) {
        if (view.autoZoom != autoZoom) {
            addChangedPropToTransaction(view, "autoZoom")
        }

        view.autoZoom = autoZoom
    }

    @ReactProp(name = "resolution")
    fun setResolution(view: VisionCameraView, resolution: Int) {
        // Codes are turned into the enum before comparing. For example, codes 7 and 1 both give
        // R_720, so switching between them records no change.
        val scanResolution = ScanResolution.fromInt(resolution)

        if (view.resolution != scanResolution) {
            addChangedPropToTransaction(view, "resolution")
        }

        view.resolution = scanResolution
    }

    override fun getName(): String {
        return REACT_CLASS
    }
}
