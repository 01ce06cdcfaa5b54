/*
 * Runs a location collection session: it checks location permission, starts a collector on the
 * 20,000 ms HIGH cycle, and receives sample batches back as the collector's PollingEventDelegate.
 * Each accepted batch is wrapped in a SamplePack and passed to the post-collection processor,
 * whose result is only logged. When the session was begun with startWithPing, a payload is then
 * built, signed with the client-id timestamp and handed to the ping director. The primary
 * constructor wires every dependency, creating defaults where none are passed, and the second
 * constructor chains to it and then swaps in its own device inspector and payload builder.
 */
package com.callaria.geolocation

import com.callaria.geolocation.api.ApiService
import com.callaria.geolocation.api.PingService
import com.callaria.geolocation.collection.Collector
import com.callaria.geolocation.collection.GeoEventDelegate
import com.callaria.geolocation.collection.GeoSetupDelegate
import com.callaria.geolocation.collection.IPermissionsHandler
import com.callaria.geolocation.collection.LocationCollector
import com.callaria.geolocation.collection.PermissionsHandler
import com.callaria.geolocation.collection.PingDirector
import com.callaria.geolocation.collection.Position
import com.callaria.geolocation.collection.SamplePack
import com.callaria.geolocation.common.Epoch
import com.callaria.geolocation.common.RealDate
import com.callaria.geolocation.config.GatewayEnvironment
import com.callaria.geolocation.device.DeviceInspector
import com.callaria.geolocation.device.RealDeviceInspector
import com.callaria.geolocation.logging.ConsoleTrustLogger
import com.callaria.geolocation.logging.TrustLogger
import com.callaria.geolocation.logging.logDebug
import com.callaria.geolocation.payload.PayloadBuilder
import com.callaria.geolocation.payload.PayloadEncoder
import com.callaria.geolocation.processing.PostCollectionProcessor
import com.callaria.geolocation.storage.GeoDataStorage
import com.callaria.geolocation.trust.EpochSampleTrustScorer
import com.callaria.geolocation.trust.GeoDataTrustScorer
import com.callaria.geolocation.validation.GeoDataValidator
import com.callaria.networking.gateway.CallariaGatewayRepository

class MGeo : PollingEventDelegate {
    /**
     * Set to true by every start, cleared after the first batch that newSample processes, so each
     * session's first batch is handled early.
     */
    private var firstSample = true
    /**
     * Replaced by each start call; the collector and ping director keep the constructor's delegate
     * held in geoEventDelegate instead.
     */
    private var geoDelegate: GeoEventDelegate
    private var activityProvider: ActivityProvider
    /**
     * Taken from the gateway environment's clientIdTimestamp and used as the signing key in
     * getGeoVault.
     */
    private var secretKey: String
    private var geoDataStorage: GeoDataStorage
    private var geoDataValidator: GeoDataValidator
    private var geoDataTrustScorer: GeoDataTrustScorer
    private var epochSampleTrustScorer: EpochSampleTrustScorer
    private var deviceInspector: DeviceInspector
    private var permissionsHandler: IPermissionsHandler
    private val pingDirector: PingDirector
    /**
     * Non-null after construction, because createLocationCollector keeps a passed collector or
     * builds one; calls still go through ?. because the type allows null.
     */
    private var locationCollector: Collector? = null
    private val payloadEncoder: PayloadEncoder
    private var payloadBuilder: PayloadBuilder
    private var processor: PostCollectionProcessor
    /**
     * Chosen by which start method was called and cleared by stop; processCollection reads it
     * after every processed batch.
     */
    private var pingEnabled: Boolean = false
    private val epoch: Epoch
    var geoSetupDelegate: GeoSetupDelegate? = null
    private var geoEventDelegate: GeoEventDelegate

    /**
     * The default geoDataStorage is built from the epoch parameter, so a passed epoch also drives
     * the default storage.
     */
    internal constructor(
        activityProvider: ActivityProvider,
        geoEventDelegate: GeoEventDelegate,
        geoSetupDelegate: GeoSetupDelegate?,
        gatewayEnvironment: GatewayEnvironment,
        locationCollector: Collector? = null,
        permissionsHandler: IPermissionsHandler = PermissionsHandler(activityProvider),
        payloadEncoder: PayloadEncoder = PayloadEncoder(),
        epoch: Epoch = RealDate(),
        pingService: ApiService = PingService(
            gatewayEnvironment.clientId,
            CallariaGatewayRepository(gatewayEnvironment.url)
        ),
        trustLogger: TrustLogger = ConsoleTrustLogger(),
        geoDataStorage: GeoDataStorage = GeoDataStorage(epoch)) {
        this.activityProvider = activityProvider
        this.geoDelegate = geoEventDelegate
        this.geoEventDelegate = geoEventDelegate
        this.geoSetupDelegate = geoSetupDelegate
        this.locationCollector = locationCollector
        this.permissionsHandler = permissionsHandler
        this.payloadEncoder = payloadEncoder
        this.secretKey = gatewayEnvironment.clientIdTimestamp
        this.epoch = epoch
        this.geoDataStorage = geoDataStorage
        this.geoDataValidator = GeoDataValidator()
        this.geoDataTrustScorer = GeoDataTrustScorer(trustLogger)
        this.epochSampleTrustScorer = EpochSampleTrustScorer(trustLogger)
        this.deviceInspector = RealDeviceInspector(activityProvider)
        // Must run after permissionsHandler and geoDataStorage are assigned, since a new
        // LocationCollector reads them, and before PingDirector, which takes the collector.
        this.locationCollector = createLocationCollector()
        this.pingDirector = PingDirector(this.geoEventDelegate, this.locationCollector, pingService)
        this.payloadBuilder = PayloadBuilder(this.deviceInspector, this.geoDataStorage, this.epoch)
        this.processor = PostCollectionProcessor(this.geoDataValidator, this.geoDataTrustScorer, this.geoDataStorage, this.epochSampleTrustScorer)
    }

    /**
     * Requires every dependency to be passed; the primary constructor runs first, then the lines
     * below replace what it built by default.
     */
    internal constructor(
        activityProvider: ActivityProvider,
        geoEventDelegate: GeoEventDelegate,
        geoSetupDelegate: GeoSetupDelegate,
        gatewayEnvironment: GatewayEnvironment,
        geoDataStorage: GeoDataStorage,
        pingService: ApiService,
        fakeDate: Epoch,
        deviceInspector: DeviceInspector,
        locationCollector: Collector,
        permissionsHandler: IPermissionsHandler,
        payloadEncoder: PayloadEncoder,
        trustLogger: TrustLogger
    ) : this(
        activityProvider,
        geoEventDelegate,
        geoSetupDelegate,
        gatewayEnvironment,
        locationCollector,
        permissionsHandler,
        payloadEncoder,
        fakeDate,
        pingService,
        trustLogger,
        geoDataStorage
    )
    {
       // The primary constructor already built a RealDeviceInspector and a PayloadBuilder around
       // it; the builder is rebuilt so that payloads use the inspector passed in, while the
       // processor stays unchanged.
       this.deviceInspector = deviceInspector
       this.payloadBuilder = PayloadBuilder(deviceInspector, geoDataStorage, fakeDate)
       this.locationCollector = locationCollector
    }

    /**
     * Returns the collector already set; otherwise it builds a LocationCollector that reports
     * batches back to this object.
     */
    private fun createLocationCollector(): Collector?
    {
        if (this.locationCollector == null) {
            return LocationCollector(this.activityProvider, this.geoEventDelegate, this, this.permissionsHandler, this.geoDataStorage)
        }
        return this.locationCollector
    }

    /**
     * Starts a session without ping; batches are processed but never signed or sent.
     */
    fun start(geoDelegate: GeoEventDelegate) {
       this.pingEnabled = false
        startCollection(geoDelegate)
    }

    fun startWithPing(geoDelegate: GeoEventDelegate) {
        this.pingEnabled = true
        startCollection(geoDelegate)
    }

    /**
     * Resetting firstSample makes the next newSample batch fire setupSucceeded again for this
     * session.
     */
    private fun startCollection(geoDelegate: GeoEventDelegate) {
        this.firstSample = true
        this.geoDelegate = geoDelegate
        beginCollection()
    }

    private fun beginCollection() {
        // With permission, the collector starts on a 20,000 ms cycle; without it, permissions are
        // requested and nothing starts in this call.
        if (this.permissionsHandler.canGetLocation()) {
            this.locationCollector?.start(CollectionCycleTime.HIGH.rawValue)
        } else {
            this.permissionsHandler.requestLocationPermissions()
        }
    }

    /**
     * Clearing pingEnabled means any batch that still arrives is processed without a ping;
     * firstSample is left as it is.
     */
    fun stop() {
        this.pingEnabled = false
        this.locationCollector?.stop()
    }

    override fun newSample(rawSamples: List<Position>) {
        // Only the first batch after a start is processed here; later ones wait for
        // pollingFinished.
        // setupSucceeded fires once per start, with the first batch, and does nothing without a
        // setup delegate.
        if (this.firstSample)
        {
            this.geoSetupDelegate?.setupSucceeded()
            processCollection(rawSamples)
            this.firstSample = false
        }
    }

    /**
     * Every finished polling batch is processed, whatever the value of firstSample.
     */
    override fun pollingFinished(rawSamples: List<Position>) {
        processCollection(rawSamples)
    }

    private fun processCollection(rawSamples: List<Position>) {
        val samplePack = SamplePack(rawSamples)
        // The decision is only logged; it is neither returned nor passed to a delegate here.
        val geoDecision = this.processor.process(samplePack)
        logDebug("Result of post processing is ${geoDecision.result}")

        // The ping step runs after processing, and only for sessions begun with startWithPing.
        if (this.pingEnabled) validateWithPing()
    }

    /**
     * The error argument is ignored; the only effect is a setup-failure call on the setup
     * delegate, if one is set.
     */
    override fun failedWithError(error: Error?) {
        this.geoSetupDelegate?.failedToSetup()
    }

    private fun validateWithPing() {
        val geoVault = getGeoVault()
        // Nothing is validated when getGeoVault returns null.
        geoVault?.let {
            logDebug("about to do validate")
            this.pingDirector.validate(it)
            logDebug("done validate")
        }
    }

    /**
     * Returns null when there is no payload, so no ping is made.
     */
    fun getGeoVault(): String? {
        val payload = this.payloadBuilder.getPayloadStructure()
        logDebug("Payload is : $payload")
        payload?.let {
            // Signs the payload with secretKey, which is the gateway environment's
            // clientIdTimestamp.
            return this.payloadEncoder.sign(it, secretKey)
        }

        return null
    }
}
