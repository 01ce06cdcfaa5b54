/*
 * Declares five fixed reason codes with no data attached: POS, API, DENIED, TIME, EXPRD.
 */
package com.callaria.geolocation

enum class NoLocReason {
    POS,
    API,
    DENIED,
    TIME,
    EXPRD
}
