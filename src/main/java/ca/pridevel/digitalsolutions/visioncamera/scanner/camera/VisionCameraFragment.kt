/*
 * Hosts a VisionCameraView inside an Android fragment. onCreateView throws CameraPermissionError
 * when the CAMERA runtime permission is not granted. Otherwise it wraps the fragment's context in
 * a new ReactApplicationContext and ThemedReactContext so it can build the view directly.
 */
package ca.pridevel.digitalsolutions.visioncamera.scanner.camera

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ThemedReactContext

class VisionCameraFragment: Fragment() {
    private var visionCameraView: VisionCameraView? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // requireNotNull throws if the fragment has no context, for example before it is attached.
        if (ContextCompat.checkSelfPermission(requireNotNull(context), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            throw CameraPermissionError()
        }

        visionCameraView = VisionCameraView(ThemedReactContext(ReactApplicationContext(requireNotNull(context)), requireNotNull(context)))
        return visionCameraView
    }
}
