/*
 * Holds the settings for one backend deployment: its endpoints, site code and keys, some of which
 * stay private to the class.
 */
package com.callaria.networking.environment

data class Environment(
    var name: String,
    var baseEndpoint: String,
    var baseAemEndpoint: String,
    private val aks: String,
    private val ake: String,
    val siteCode: String,
    private val agks: String,
    private val agke: String,
    private val scpk: String,
    private val ecpk: String,
    val paysafeKey: String,
    val paysafeUrl: String,
    val adobeKey: String
) {
    /**
     * This is an exact, case-sensitive match, so "prod" does not count.
     */
    fun isProd(): Boolean = name == "PROD"
}
