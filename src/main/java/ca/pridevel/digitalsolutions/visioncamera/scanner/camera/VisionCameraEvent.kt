package ca.pridevel.digitalsolutions.visioncamera.scanner.camera

import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.Event

/**
 * The scan results of one frame, sent to JS as "onScanHandler" (the onScan prop).
 */
class VisionCameraEvent(surfaceId: Int, viewId: Int, private val data: WritableMap) :
    Event<VisionCameraEvent>(surfaceId, viewId) {

    override fun getEventName() = EVENT_NAME

    override fun getEventData() = data

    companion object {
        const val EVENT_NAME = "onScanHandler"
    }
}
