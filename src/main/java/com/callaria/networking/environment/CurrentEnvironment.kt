package com.callaria.networking.environment

import com.callaria.networking.GATEWAY_ENDPOINT

/**
 * The environment this build talks to; its keys are left empty.
 */
val currentEnvironment = Environment(
    name = "DEV",
    baseEndpoint = GATEWAY_ENDPOINT,
    baseAemEndpoint = "",
    aks = "",
    ake = "",
    siteCode = "",
    agks = "",
    agke = "",
    scpk = "",
    ecpk = "",
    paysafeKey = "",
    paysafeUrl = "",
    adobeKey = ""
)
