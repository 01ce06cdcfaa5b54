/*
 * Declares three fixed outcome values with no data attached: INVALID, SUSPICIOUS and VALID.
 */
package com.callaria.geolocation

enum class ValidationTypes {
    INVALID,
    SUSPICIOUS,
    VALID
}
