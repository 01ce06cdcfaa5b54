package examples

import android.Manifest
import android.app.Activity
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import ca.pridevel.digitalsolutions.android.libs.mgeo.GeoFencingModule
import ca.pridevel.digitalsolutions.android.libs.mgeo.GeoFencingPackage
import com.facebook.react.bridge.ReactApplicationContext
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.gateway.GatewayStandIn

/**
 * Plays React Native's part for the "mGeo" module: starts it as JS would, with location
 * permission, against the gateway stand-in, gives the location manager the fixes and prints what
 * JS would receive. Settings (system properties): fixes "lat,lon;lat,lon;...", region
 * "name,lat,lon,radiusMetres", keyId, appKey.
 */
@RunWith(RobolectricTestRunner::class)
class MGeoExample {
    @Test fun run() {
        // Each fix becomes a list of doubles. A non-numeric part throws, and a fix with fewer than
        // two numbers fails at the destructuring inside the loop.
        val fixes = System.getProperty("fixes", "33.4512,-112.0712;33.4513,-112.0713;33.4515,-112.0714")
            .split(";").map { fix -> fix.split(",").map(String::toDouble) }
        // Destructuring needs four comma-separated fields; with fewer, component4 throws
        // IndexOutOfBoundsException.
        val (name, latitude, longitude, radius) = System.getProperty("region", "Phoenix,33.45,-112.07,5000").split(",")
        val keyId = System.getProperty("keyId", "example-key-id")
        val appKey = System.getProperty("appKey", "example-app-key")
        val gateway = GatewayStandIn(mapOf(keyId to appKey), name, latitude.toDouble(), longitude.toDouble(), radius.toDouble())

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val host = ReactApplicationContext(activity.application)
        val module = GeoFencingPackage().createNativeModules(host).single() as GeoFencingModule
        host.onHostResume(activity)
        shadowOf(activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        module.start(keyId, appKey, gateway.baseUrl)

        val locationManager = shadowOf(activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        var printed = 0
        // Alternates main-looper idling with 20 ms sleeps for the given wall-clock time, so
        // callbacks posted from other threads get to run. printed remembers how many calls were
        // already shown, so each call is printed once, without its first element.
        fun pass(millis: Long) {
            val end = System.currentTimeMillis() + millis
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                host.jsCalls.drop(printed).forEach { println("JS receives: ${it.drop(1)}") }
                printed = host.jsCalls.size
                Thread.sleep(20)
            }
        }
        for ((index, fix) in fixes.withIndex()) {
            val (fixLatitude, fixLongitude) = fix
            println("location manager gets the fix $fixLatitude, $fixLongitude")
            locationManager.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
                this.latitude = fixLatitude
                this.longitude = fixLongitude
                accuracy = 5f
                time = System.currentTimeMillis()
                // 6 s apart on the device clock, past the 5 s fastest interval that collection asks for.
                elapsedRealtimeNanos = (index + 1) * 6_000_000_000
            })
            pass(1_000)
        }
        // A last 2.5 s lets work still pending after the final fix reach JS before stop.
        pass(2_500)
        module.stop { println("stop resolved: $it") }
        gateway.stop()
    }
}
