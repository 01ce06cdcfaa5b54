/*
 * Coordinates with accuracy and an integer trust score for the payload.
 */
package com.callaria.geolocation.payload.entities

data class Location(val latitude:Double,
                        val longitude:Double,
                        val accuracy:Double,
                        val trust:Int)
