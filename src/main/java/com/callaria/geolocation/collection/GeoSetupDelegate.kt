/*
 * Callback pair reporting whether geo setup succeeded or failed.
 */
package com.callaria.geolocation.collection

interface GeoSetupDelegate {

    fun setupSucceeded()

    fun failedToSetup()
}
