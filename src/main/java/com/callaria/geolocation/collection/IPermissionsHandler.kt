/*
 * Checks whether location can be read and asks for location permission.
 */
package com.callaria.geolocation.collection

interface IPermissionsHandler {

    fun canGetLocation(): Boolean

    fun requestLocationPermissions()
}
