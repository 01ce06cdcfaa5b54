/*
 * Declares four fixed values with no data attached: INCREASE, DECREASE, CONSISTENT and IRREGULAR.
 */
package com.callaria.geolocation

enum class AccuracyProgress {
    INCREASE,
    DECREASE,
    CONSISTENT,
    IRREGULAR
}
