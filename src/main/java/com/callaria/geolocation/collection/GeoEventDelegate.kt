/*
 * Receives each position update with its accuracy, plus an out-of-region signal.
 */
package com.callaria.geolocation.collection

interface GeoEventDelegate {

    fun update(latitude: Double, longitude: Double, accuracy: Double)

    fun eventOutOfRegion()
}
