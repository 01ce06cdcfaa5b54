/*
 * Declares three fixed values with no data attached: SAME, VARIES and IRREGULAR.
 */
package com.callaria.geolocation

enum class JitterTypes {
    SAME,
    VARIES,
    IRREGULAR
}
