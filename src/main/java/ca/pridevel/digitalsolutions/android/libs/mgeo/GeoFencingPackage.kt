/*
 * Hands React Native the geofencing native module, built on the host's context, and no native
 * views.
 */
package ca.pridevel.digitalsolutions.android.libs.mgeo

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

class GeoFencingPackage : ReactPackage {
    /**
     * This package registers only the "mGeo" module, and no view managers.
     */
    override fun createNativeModules(reactContext: ReactApplicationContext) = mutableListOf<NativeModule>(GeoFencingModule(reactContext))

    /**
     * Empty because the package has no views; each call returns a fresh list.
     */
    override fun createViewManagers(reactContext: ReactApplicationContext) = mutableListOf<ViewManager<*>>()
}
