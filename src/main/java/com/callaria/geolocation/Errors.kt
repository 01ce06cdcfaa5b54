/*
 * Declares four error kinds with no attached data: API unavailable, permission denied, position
 * unavailable, timeout.
 */
package com.callaria.geolocation

enum class Errors {
    GEOLOCATION_API_UNAVAILABLE,
    PERMISSION_DENIED,
    POSITION_UNAVAILABLE,
    TIMEOUT
}
