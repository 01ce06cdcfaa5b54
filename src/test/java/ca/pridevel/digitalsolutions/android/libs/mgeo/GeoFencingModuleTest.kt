package ca.pridevel.digitalsolutions.android.libs.mgeo

import android.Manifest
import android.app.Activity
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.util.Base64
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.gateway.GatewayStandIn

@RunWith(RobolectricTestRunner::class)
class GeoFencingModuleTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * Resumed with the activity up front; the first test reads the permission request back from
     * this activity.
     */
    private val host = ReactApplicationContext(activity.application).apply { onHostResume(activity) }
    private val locationManager = shadowOf(activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
    private val gateways = mutableListOf<GatewayStandIn>()

    @After fun stopGateways() = gateways.forEach { it.stop() }

    private fun gateway(radiusMeters: Double) =
        GatewayStandIn(mapOf("key-id" to "app-key"), "Phoenix", 33.45, -112.07, radiusMeters).also { gateways += it }

    private fun newModule() = GeoFencingPackage().createNativeModules(host).single() as GeoFencingModule

    private fun grant() = shadowOf(activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)

    /**
     * The event name is the second element of each recorded JS call.
     */
    private fun events() = host.jsCalls.map { it[1] }

    private var fixes = 0L

    // Fixes come 6 s apart, past the 5 s fastest interval that collection asks for.
    private fun fix(latitude: Double, longitude: Double) = locationManager.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
        // Pre-increment, so the first fix reads 6,000,000,000 ns and the third 18,000,000,000 ns.
        elapsedRealtimeNanos = ++fixes * 6_000_000_000
        this.latitude = latitude
        this.longitude = longitude
        accuracy = 5f
        time = System.currentTimeMillis()
    })

    /**
     * Throws IllegalStateException "timed out" once 15 s pass. A condition that becomes true
     * during the last idle is not checked again before the throw.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            shadowOf(Looper.getMainLooper()).idle()
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    /**
     * The vault is a dot-separated token whose second part is base64url-encoded JSON holding a
     * location object. The !! throws if nothing has been stored yet.
     */
    private fun storedLocation(module: GeoFencingModule): JsonObject {
        val body = module.mGeo.getGeoVault()!!.split(".")[1]
        return JsonParser.parseString(String(Base64.getUrlDecoder().decode(body))).asJsonObject.getAsJsonObject("location")
    }

    /**
     * Reads MGeo's private locationCollector and its previousCollectionCycleTime by reflection, so
     * renaming either field breaks this helper. getDeclaredField does not search superclasses.
     */
    private fun cycleOf(module: GeoFencingModule): Any? {
        fun Any.field(name: String) = javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this)
        return module.mGeo.field("locationCollector")!!.field("previousCollectionCycleTime")
    }

    /**
     * Without permission, JS hears only permissionDenied, and fine location is requested with code
     * 99.
     */
    @Test fun startWithoutPermissionReportsDeniedAndAsksForIt() {
        newModule().start("key-id", "app-key", gateway(5_000.0).baseUrl)
        assertEquals(listOf("permissionDenied"), events())
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(99, request.requestCode)
        assertArrayEquals(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), request.requestedPermissions)
    }

    @Test fun startCollectsScoresAndStoresFixes() {
        grant()
        val module = newModule()
        module.start("key-id", "app-key", gateway(5_000.0).baseUrl)
        fix(33.4512, -112.0712)
        waitFor { events().size == 2 }
        assertEquals(listOf("libraryInitiated", "permissionGranted"), events())
        assertEquals(33.4512, storedLocation(module)["latitude"].asDouble, 0.0)
        assertEquals(75, storedLocation(module)["trust"].asInt)

        // Starting the same module again sends libraryInitiated and permissionGranted once more,
        // after the first pair.
        module.start("key-id", "app-key", gateway(5_000.0).baseUrl)
        fix(33.4514, -112.0714)
        waitFor { events().size == 4 }
        assertEquals(listOf("libraryInitiated", "permissionGranted"), events().drop(2))
    }

    @Test fun gatewayAnswerSetsTheCycleOrStopsCollection() {
        grant()
        val inside = newModule()
        val gateway = gateway(5_000.0)
        inside.start("key-id", "app-key", gateway.baseUrl)
        fix(33.4512, -112.0712)
        // About 170 m from the centre: 4830 m to the border gives a 3 minute cycle.
        waitFor { cycleOf(inside) == 180_000L }
        assertTrue(gateway.answers.single().startsWith("200"))
        inside.stop(Promise { })

        val outside = newModule()
        outside.start("key-id", "app-key", gateway.baseUrl)
        // About 1.05 degrees north, roughly 117 km from the centre, well outside the 5 km radius.
        fix(34.5, -112.07)
        waitFor { "eventOutOfRegion" in events() }
        // Collection has stopped, so this fix is not stored and the vault keeps 34.5.
        fix(34.6, -112.07)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(34.5, storedLocation(outside)["latitude"].asDouble, 0.0)

        val unreachable = newModule()
        gateway.stop()
        unreachable.start("key-id", "app-key", gateway.baseUrl)
        fix(33.4512, -112.0712)
        waitFor { events().count { it == "eventOutOfRegion" } == 2 }
    }

    @Test fun vaultSignedWithAnotherKeyIsRefused() {
        grant()
        val gateway = gateway(5_000.0)
        newModule().start("key-id", "other-key", gateway.baseUrl)
        fix(33.4512, -112.0712)
        waitFor { "eventOutOfRegion" in events() }
        assertTrue(gateway.answers.single().startsWith("401"))
    }

    @Test fun timerPublishesGatheredSamplesForPinging() {
        grant()
        // About 170 m from the centre of a 200 m region: a 2 second cycle.
        val gateway = gateway(200.0)
        newModule().start("key-id", "app-key", gateway.baseUrl)
        fix(33.4512, -112.0712)
        waitFor { gateway.answers.size >= 2 }
    }

    @Test fun stopEndsCollectionAndResolvesTrue() {
        val resolved = mutableListOf<Any?>()
        // Stopping a module that never started still resolves true.
        newModule().stop { resolved += it }
        grant()
        val module = newModule()
        module.start("key-id", "app-key", gateway(5_000.0).baseUrl)
        fix(33.4512, -112.0712)
        waitFor { events().size == 2 }
        module.stop { resolved += it }
        // Sent after stop, this fix is not stored, so the vault keeps the first.
        fix(33.4513, -112.0713)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(33.4512, storedLocation(module)["latitude"].asDouble, 0.0)
        assertEquals(listOf(true, true), resolved)
    }
}
