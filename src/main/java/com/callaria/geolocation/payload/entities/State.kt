/*
 * Status block whose code defaults to OK and whose reason may be null.
 */
package com.callaria.geolocation.payload.entities

import com.callaria.geolocation.NoLocReason

data class State(val code: String = "OK", val reason: NoLocReason?)
