/*
 * Collects fused location fixes into a shared sample pack and publishes the pack on a repeating
 * timer. The location callback is built only once permission and a provider are available;
 * otherwise the polling delegate gets an error. start() registers for updates and starts the
 * timer. Each fix goes to the geo delegate, the pack, storage and newSample, and each timer tick
 * sends a copy of the pack to pollingFinished. change() reschedules the timer, and stop() cancels
 * it and unregisters.
 */
package com.callaria.geolocation.collection

import android.location.Location
import android.os.Looper
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.callaria.geolocation.ActivityProvider
import com.callaria.geolocation.PollingEventDelegate
import com.callaria.geolocation.logging.logDebug
import com.callaria.geolocation.storage.GeoDataStorage
import java.util.Timer
import java.util.TimerTask

open class LocationCollector(
    private val activityProvider: ActivityProvider,
    private val geoEventDelegate: GeoEventDelegate,
    private val pollingEvent: PollingEventDelegate,
    private val permissionsHandler: IPermissionsHandler?,
    private val geoDataStorage: GeoDataStorage
) : Collector {

    private var previousCollectionCycleTime: Long = 0
    private var timer: Timer? = null
    private var timerTask: TimerTask? = null
    /**
     * Created on first use, which happens only once a callback exists.
     */
    private val fusedLocationClient by lazy { getLocationProvider() }
    /**
     * Guarded by synchronized blocks because fixes arrive on the main looper while the timer
     * publishes from its own thread.
     */
    private var samplePack = SamplePack(listOf())
    private var mLocationCallback: LocationCallback? = null

    init {
        requestWhenInUseAuthorization()
    }

    open fun getLocationProvider(): FusedLocationProviderClient {
        return LocationServices.getFusedLocationProviderClient(activityProvider.activity)
    }

    /**
     * The timer starts at the 12000 ms default. Resetting the stored period to 0 lets the next
     * change() with any non-zero period reschedule it.
     */
    override fun start(collectionCycleTimeMs: Long) {
        timerTask?.cancel()
        timerTask = null
        previousCollectionCycleTime = 0
        startWatchingTheSensors()
        startDataGatheringTimer()
    }

    override fun stop() {
        logDebug("Turning off geo and cancelling timer task")
        timerTask?.cancel()
        timerTask = null
        timer?.cancel()
        stopWatchingTheSensors()
    }

    /**
     * Retries building the callback first, so permission granted after construction is picked up.
     * Without a callback, nothing registers.
     */
    fun startWatchingTheSensors() {
        requestWhenInUseAuthorization()
        if (mLocationCallback != null) {
            logDebug("Starting watching the sensors")
            fusedLocationClient?.requestLocationUpdates(
                configureLocationRequest(),
                mLocationCallback!!,
                Looper.getMainLooper()
            )
        }
    }

    private fun requestWhenInUseAuthorization() {
        // Returns early once the callback is built, so repeated starts reuse one callback and
        // removeLocationUpdates matches the registered one.
        if (mLocationCallback != null) return

        // With no handler, no callback is built and no error is reported, so updates never start.
        permissionsHandler?.let {
            if (it.canGetLocation()) {
                mLocationCallback = object : LocationCallback() {
                    override fun onLocationResult(locationResult: LocationResult) {
                        receivedLocationUpdate(locationResult.lastLocation)
                    }
                }
            } else {
                pollingEvent.failedWithError(null)
            }
        }
    }

    /**
     * Cancels the old Timer, not just its task, so its thread ends before a new one is made.
     */
    private fun startDataGatheringTimer(collectionInterval: Long = 12000) {
        timer?.cancel()
        val timer = Timer().also { this.timer = it }
        val task = object : TimerTask() {
            override fun run() {
                publishGatheredGeoData()
            }
        }
        // The first publish comes one full interval after scheduling, e.g. 12 s after start().
        timer.scheduleAtFixedRate(task, collectionInterval, collectionInterval)
        timerTask = task
    }

    private fun publishGatheredGeoData() {
        logDebug("Gathered data, publishing geo data")
        // Sends a copy of every sample held so far; the pack is not cleared here.
        pollingEvent.pollingFinished(synchronized(samplePack) { samplePack.rawSamples.toList() })
    }

    private fun stopWatchingTheSensors() {
        if (mLocationCallback != null) {
            fusedLocationClient?.removeLocationUpdates(mLocationCallback!!)
        }
    }

    private fun configureLocationRequest() = LocationRequest.create().apply {
        // Fixes come about every 10 s and at most every 5 s, so several may arrive between
        // publishes.
        interval = 10000
        fastestInterval = 5000
        priority = LocationRequest.PRIORITY_HIGH_ACCURACY
    }

    fun receivedLocationUpdate(location: Location) {
        logDebug("Location updated to $location")

        geoEventDelegate.update(location.latitude, location.longitude, location.accuracy.toDouble())
        val position = Position(
            latitude = location.latitude,
            longitude = location.longitude,
            accuracy = location.accuracy.toDouble(),
            speed = location.speed.toDouble(),
            timestamp = location.time
        )
        // The copy is taken inside the lock, so later fixes cannot change the list newSample
        // receives.
        val rawSamples = synchronized(samplePack) {
            samplePack.addLocationSample(position)
            samplePack.rawSamples.toList()
        }
        geoDataStorage.save(
            position
        )
        pollingEvent.newSample(rawSamples)
    }

    override fun change(collectionCycleTime: Long) {
        // Does nothing before start() or after stop(), and nothing if the period matches the last
        // one applied. The stored period starts at 0 with each start().
        timerTask?.let {
            if (previousCollectionCycleTime != collectionCycleTime) {
                logDebug("DTB changed, setting cycleTime to $collectionCycleTime")
                it.cancel()
                startDataGatheringTimer(collectionCycleTime)
                previousCollectionCycleTime = collectionCycleTime
            }
        }
    }
}
