/*
 * Pairs one check's score with an optional weight, which is null by default.
 */
package com.callaria.geolocation.trust

data class Slice(val levelAchieved: Int, val weight: Double? = null)
