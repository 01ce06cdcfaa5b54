/*
 * Single entry point that turns the module's delegates, gateway settings and logger into an MGeo.
 */
package ca.pridevel.digitalsolutions.android.libs.mgeo

import com.callaria.geolocation.ActivityProvider
import com.callaria.geolocation.MGeo
import com.callaria.geolocation.collection.GeoEventDelegate
import com.callaria.geolocation.collection.GeoSetupDelegate
import com.callaria.geolocation.config.GatewayEnvironment
import com.callaria.geolocation.logging.TrustLogger

/**
 * Builds MGeo for the module with its real collector, permissions handler and ping service.
 */
internal object MGeoBuilder {
    @JvmStatic
    fun build(
        activityProvider: ActivityProvider,
        geoEventDelegate: GeoEventDelegate,
        geoSetupDelegate: GeoSetupDelegate,
        gatewayEnvironment: GatewayEnvironment,
        trustLogger: TrustLogger
    ) = MGeo(activityProvider, geoEventDelegate, geoSetupDelegate, gatewayEnvironment, trustLogger = trustLogger)
}
