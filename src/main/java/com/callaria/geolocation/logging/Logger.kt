/*
 * Minimal logging contract with a single debug method taking a message.
 */
package com.callaria.geolocation.logging

internal interface Logger {
    fun debug(message: String)
}
