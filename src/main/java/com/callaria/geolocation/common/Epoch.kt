/*
 * Contract for a clock source that gives the current time and a timezone offset.
 */
package com.callaria.geolocation.common

interface Epoch {
    fun now(): Long
    val timezoneOffset: Long
}
