/*
 * Runs LocationCollector against Robolectric's shadow LocationManager with fine location granted.
 * One simulated GPS location must reach the GeoEventDelegate, the PollingEventDelegate as a single
 * batch, and GeoDataStorage. After stop, a further location must add no batch. The main looper is
 * idled after each simulated location so queued callbacks run before the assertions.
 */
package com.callaria.geolocation

import android.Manifest
import android.app.Activity
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import com.callaria.geolocation.collection.GeoEventDelegate
import com.callaria.geolocation.collection.LocationCollector
import com.callaria.geolocation.collection.PermissionsHandler
import com.callaria.geolocation.collection.Position
import com.callaria.geolocation.common.RealDate
import com.callaria.geolocation.storage.GeoDataStorage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LocationCollectorTest {
    @Test fun fixesReachTheDelegateAndStorageUntilStop() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Granted before start, so PermissionsHandler sees the permission when the collector
        // begins.
        shadowOf(activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val provider = object : ActivityProvider { override val activity = activity }
        val batches = mutableListOf<List<Position>>()
        val updates = mutableListOf<Double>()
        val polling = object : PollingEventDelegate {
            override fun failedWithError(error: Error?) = Unit
            // toList copies the samples, so later changes to the collector's list cannot alter the
            // recorded batches.
            override fun newSample(rawSamples: List<Position>) { batches += rawSamples.toList() }
            override fun pollingFinished(rawSamples: List<Position>) = Unit
        }
        val events = object : GeoEventDelegate {
            override fun update(latitude: Double, longitude: Double, accuracy: Double) { updates += latitude }
            override fun eventOutOfRegion() = Unit
        }
        val storage = GeoDataStorage(RealDate())
        val collector = LocationCollector(provider, events, polling, PermissionsHandler(provider), storage)
        val locationManager = shadowOf(activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager)

        collector.start(CollectionCycleTime.HIGH.rawValue)
        locationManager.simulateLocation(fix(33.45, -112.07, 1_000))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(33.45), updates)
        // The expected Position carries latitude, longitude, accuracy 5, speed 1.5 and time 1_000,
        // taken from the simulated location.
        assertEquals(listOf(listOf(Position(33.45, -112.07, 5.0, 1.5, 1_000))), batches)
        assertEquals(33.45, storage.data!!.latitude, 0.0)

        collector.stop()
        locationManager.simulateLocation(fix(34.0, -112.0, 20_000))
        shadowOf(Looper.getMainLooper()).idle()
        // The location sent after stop must not produce a second batch.
        assertEquals(1, batches.size)
    }

    /**
     * Builds a GPS-provider Location with accuracy 5 and speed 1.5. elapsedRealtimeNanos is
     * derived from the same millisecond time, so 1_000 ms becomes 1_000_000_000 ns.
     */
    private fun fix(latitude: Double, longitude: Double, time: Long) = Location(LocationManager.GPS_PROVIDER).apply {
        this.latitude = latitude
        this.longitude = longitude
        this.accuracy = 5f
        this.speed = 1.5f
        this.time = time
        elapsedRealtimeNanos = time * 1_000_000
    }
}
