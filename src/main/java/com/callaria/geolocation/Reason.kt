/*
 * Declares five fixed reason values, from NO_SAMPLES to SUSPICIOUS_FAKE_GPS_APP, with no data
 * attached.
 */
package com.callaria.geolocation

enum class Reason {
    NO_SAMPLES,
    ONE_SAMPLE,
    ZERO_JITTERS,
    BIG_VELOCITIES,
    SUSPICIOUS_FAKE_GPS_APP
}
