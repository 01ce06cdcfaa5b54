/*
 * Lifecycle contract for a periodic collector: start with a period, change it, stop.
 */
package com.callaria.geolocation.collection

interface Collector {

    fun start(collectionCycleTimeMs: Long)
    fun change(collectionCycleTime: Long)
    fun stop()
}
