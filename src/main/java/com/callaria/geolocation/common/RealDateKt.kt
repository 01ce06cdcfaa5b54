package com.callaria.geolocation.common

/**
 * Milliseconds subtracted by RealDate.now(). It is an Int, widened to Long when subtracted.
 */
internal const val FIVE_SECONDS = 5000
