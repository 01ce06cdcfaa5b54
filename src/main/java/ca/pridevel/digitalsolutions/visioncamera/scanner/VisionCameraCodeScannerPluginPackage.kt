/*
 * Registers the scanner with React Native as a package that exposes no native modules and a single
 * view manager, PblCameraViewManager, built from the React application context.
 */
package ca.pridevel.digitalsolutions.visioncamera.scanner

import ca.pridevel.digitalsolutions.visioncamera.scanner.camera.PblCameraViewManager

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext

class VisionCameraCodeScannerPluginPackage : ReactPackage {
    override fun createNativeModules(applicationContext: ReactApplicationContext) = mutableListOf<NativeModule>()

        override fun createViewManagers(reactContext: ReactApplicationContext) = listOf(PblCameraViewManager(reactContext))

}
