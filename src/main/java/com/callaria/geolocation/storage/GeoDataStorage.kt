/*
 * Holds the single most recent position, its trust score and, when there is no usable position,
 * the reason why. Saving with a reason clears position and trust. Reading through getGeoData
 * checks age against CACHE_LIFESPAN and clears stale data before returning it, so a read can
 * change state.
 */
package com.callaria.geolocation.storage

import com.callaria.geolocation.NoLocReason
import com.callaria.geolocation.collection.Position
import com.callaria.geolocation.common.Epoch
import com.callaria.geolocation.config.MAX_GEOLOCATION_SHELF_LIFE
import com.callaria.geolocation.trust.TrustScore

class GeoDataStorage(val epoch: Epoch) {
    companion object {
        const val CACHE_LIFESPAN: Long = MAX_GEOLOCATION_SHELF_LIFE
    }

    var data: Position? = null
    var trust: TrustScore? = null
    var noLocReason: NoLocReason? = null

    /**
     * Ignores noLocReason, so a store that was invalidated with a reason still counts as empty.
     */
    val isEmpty: Boolean
        get() = data == null && trust == null

    /**
     * Replaces only the position; trust and reason keep their previous values.
     */
    fun save(data: Position) {
        this.data = data
    }

    fun save(data: Position?, trust: TrustScore?, noLocReason: NoLocReason?) {
        // With a non-null reason, the given data and trust are ignored. Both are cleared and the
        // reason recorded.
        if (shouldInvalidateWithReason(noLocReason)) {
            this.noLocReason = noLocReason
            this.data = null
            this.trust = null

            return
        }

        this.data = data
        this.trust = trust
        this.noLocReason = noLocReason
    }

    fun getGeoData(): Position? {
        val currentTimestamp = getCurrentTimestamp()
        // Missing data is treated as timestamp 0, so the age check runs against zero; when that
        // counts as expired, EXPRD replaces any earlier reason.
        val dataTimestamp = data?.timestamp ?: 0L

        if (isGeolocationExpired(currentTimestamp, dataTimestamp)) {
            invalidate(NoLocReason.EXPRD)
        }

        return data
    }

    /**
     * An age equal to the lifespan already counts as expired, and a timestamp later than now is
     * also rejected; for example, now 1000 with timestamp 1500 is expired.
     */
    private fun isGeolocationExpired(currentTime: Long, geoDataTimestamp: Long) =
            currentTime - geoDataTimestamp >= CACHE_LIFESPAN || geoDataTimestamp > currentTime

    fun invalidate(noLocReason: NoLocReason) {
        save(null, null, noLocReason)
    }

    private fun shouldInvalidateWithReason(noLocReason: NoLocReason?) = noLocReason != null

    private fun getCurrentTimestamp() = epoch.now()
}
