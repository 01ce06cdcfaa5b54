/*
 * Exercises the geolocation rules under Robolectric. It covers the validator's order of verdicts
 * and how trust slices combine into a score. It checks both trust scorers, expiry and invalidation
 * in GeoDataStorage, the HS256-signed payload, how PingDirector reads distances and picks a cycle,
 * and the reasons PostCollectionProcessor records when there is no location. Clock is an Epoch
 * whose time the test sets directly, so expiry and the payload's iat come out as fixed numbers.
 */
package com.callaria.geolocation

import android.app.Activity
import android.app.ActivityManager
import android.util.Base64
import com.callaria.geolocation.api.ApiService
import com.callaria.geolocation.collection.Collector
import com.callaria.geolocation.collection.GeoEventDelegate
import com.callaria.geolocation.collection.PingDirector
import com.callaria.geolocation.collection.Position
import com.callaria.geolocation.collection.SamplePack
import com.callaria.geolocation.collection.entities.PingData
import com.callaria.geolocation.common.Epoch
import com.callaria.geolocation.device.RealDeviceInspector
import com.callaria.geolocation.logging.ConsoleTrustLogger
import com.callaria.geolocation.payload.PayloadBuilder
import com.callaria.geolocation.payload.PayloadEncoder
import com.callaria.geolocation.processing.PostCollectionProcessor
import com.callaria.geolocation.storage.GeoDataStorage
import com.callaria.geolocation.trust.EpochSampleTrustScorer
import com.callaria.geolocation.trust.GeoDataTrustScorer
import com.callaria.geolocation.trust.Slice
import com.callaria.geolocation.trust.TrustScore
import com.callaria.geolocation.validation.GeoDataValidator
import com.callaria.geolocation.validation.ValidationResult
import com.google.gson.JsonParser
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GeoRulesTest {
    /**
     * Epoch whose now() is whatever the test last assigned, with a timezone offset of 0.
     */
    private class Clock(var time: Long) : Epoch {
        override fun now() = time
        override val timezoneOffset = 0L
    }

    private fun pack(vararg samples: Position) = SamplePack(samples.toList())
    /**
     * Builds a Position whose fourth argument is always 0.0.
     */
    private fun at(latitude: Double, longitude: Double, accuracy: Double, time: Long) = Position(latitude, longitude, accuracy, 0.0, time)

    @Test fun validatorTriesItsRulesInOrder() {
        val validator = GeoDataValidator()
        fun verdict(pack: SamplePack) = validator.validate(pack).let { it.result to it.reason }
        // Expected verdicts: an empty pack is INVALID with NO_SAMPLES, and a single sample is
        // SUSPICIOUS with ONE_SAMPLE.
        assertEquals(ValidationTypes.INVALID to Reason.NO_SAMPLES, verdict(pack()))
        assertEquals(ValidationTypes.SUSPICIOUS to Reason.ONE_SAMPLE, verdict(pack(at(1.0, 1.0, 5.0, 0))))
        // Zero jitters wins over a big velocity.
        assertEquals(ValidationTypes.SUSPICIOUS to Reason.ZERO_JITTERS, verdict(pack(at(1.0, 1.0, 50.0, 0), at(2.0, 2.0, 50.0, 0))))
        // A 0.1 degree latitude step, about 11 km, in 10 s must be flagged as BIG_VELOCITIES.
        assertEquals(ValidationTypes.SUSPICIOUS to Reason.BIG_VELOCITIES, verdict(pack(at(1.0, 1.0, 50.0, 0), at(1.1, 1.0, 50.0, 10_000))))
        // Two identical samples with accuracy 5, 3 s apart, must be read as a fake GPS app.
        assertEquals(ValidationTypes.SUSPICIOUS to Reason.SUSPICIOUS_FAKE_GPS_APP, verdict(pack(at(1.0, 1.0, 5.0, 0), at(1.0, 1.0, 5.0, 3_000))))
        // A 0.0001 degree move over 10 s, with accuracy changing from 50 to 40, passes with no
        // reason.
        assertEquals(ValidationTypes.VALID to null, verdict(pack(at(1.0, 1.0, 50.0, 0), at(1.0001, 1.0, 40.0, 10_000))))
    }

    @Test fun slicesCombineWithFixedAndDefaultWeights() {
        val scorer = EpochSampleTrustScorer(ConsoleTrustLogger())
        // (100 - 78) / 2 = 11 for each unweighted slice, each floored on its own: 11 + 5 + 0.
        assertEquals(16.0, scorer.combineSlicesIntoScore(listOf(Slice(100), Slice(50), Slice(0, 78.0))), 0.0)
        // The fixed weights 60 and 50 already add to 110, past 100, and the expected combined
        // score is 0.
        assertEquals(0.0, scorer.combineSlicesIntoScore(listOf(Slice(100, 60.0), Slice(100, 50.0), Slice(100))), 0.0)
    }

    @Test fun scorersScoreTheirSlices() {
        val now = System.currentTimeMillis()
        val moving = pack(at(33.4512, -112.0712, 10.0, now - 30_000), at(33.4513, -112.0713, 8.0, now - 20_000))
        // resolution 50, timestamp 100, lat/long variation 100, accuracy 0.75 -> 0, small delta 100.
        assertEquals(70, GeoDataTrustScorer(ConsoleTrustLogger()).score(moving).score)
        // resolution 15 and a 150 s old sample, 75: 7 + 37.
        val single = pack(at(33.45, -112.07, 10.0, 1_000_000))
        // Passing 1_150_000 as the current time makes the sample at 1_000_000 exactly 150 s old.
        assertEquals(TrustScore(44, listOf(Slice(15), Slice(75))), EpochSampleTrustScorer(ConsoleTrustLogger()).score(single, 1_150_000))
    }

    @Test fun storageSavesInvalidatesAndExpires() {
        // The clock starts at CACHE_LIFESPAN, so a sample stamped 1_000 is younger than one
        // lifespan and is still returned.
        val clock = Clock(GeoDataStorage.CACHE_LIFESPAN)
        val storage = GeoDataStorage(clock)
        val position = at(1.0, 2.0, 3.0, 1_000)
        storage.save(position, TrustScore(80, emptyList()), null)
        assertEquals(position, storage.getGeoData())
        storage.invalidate(NoLocReason.POS)
        // invalidate must clear both data and trust and record POS as the reason.
        assertEquals(Triple(null, null, NoLocReason.POS), Triple(storage.data, storage.trust, storage.noLocReason))
        storage.save(position, TrustScore(80, emptyList()), null)
        // The sample is now exactly one lifespan old. Reading it returns null, drops the trust and
        // records EXPRD.
        clock.time = 1_000 + GeoDataStorage.CACHE_LIFESPAN
        assertNull(storage.getGeoData())
        assertEquals(null to NoLocReason.EXPRD, storage.trust to storage.noLocReason)
        // Even a sample stamped 1 ms in the future leaves EXPRD in place after a read.
        storage.save(at(1.0, 2.0, 3.0, clock.time + 1), TrustScore(80, emptyList()), null)
        storage.getGeoData()
        assertEquals(NoLocReason.EXPRD, storage.noLocReason)
    }

    @Test fun payloadIsSignedAsAnHs256Jwt() {
        val storage = GeoDataStorage(Clock(0))
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        // The shadow ActivityManager reports 4_000_000_000 bytes, and memSize must return that as
        // a decimal string.
        shadowOf(activity.getSystemService(ActivityManager::class.java)).setMemoryInfo(ActivityManager.MemoryInfo().apply { totalMem = 4_000_000_000 })
        val inspector = RealDeviceInspector(object : ActivityProvider { override val activity = activity })
        assertEquals("4000000000", inspector.memSize())
        val builder = PayloadBuilder(inspector, storage, Clock(1_234_567))
        // With nothing saved in storage, there is no payload to build.
        assertNull(builder.getPayloadStructure())
        storage.save(at(33.45, -112.07, 5.0, 0), TrustScore(44, emptyList()), null)

        // sign returns the three dot-separated JWT parts.
        val (header, body, signature) = PayloadEncoder().sign(builder.getPayloadStructure()!!, "app-key").split(".")
        val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec("app-key".toByteArray(), "HmacSHA256")) }
        // The signature is recomputed independently as HMAC-SHA256 over "header.body" with the
        // same key, base64url-encoded without padding or line breaks.
        val expected = Base64.encodeToString(mac.doFinal("$header.$body".toByteArray()), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
        assertEquals(expected, signature)
        val payload = JsonParser.parseString(String(Base64.decode(body, Base64.URL_SAFE))).asJsonObject
        assertEquals(33.45, payload["location"].asJsonObject["latitude"].asDouble, 0.0)
        assertEquals(44, payload["location"].asJsonObject["trust"].asInt)
        // A clock of 1_234_567 ms must give an iat of 1234, whole seconds.
        assertEquals(1234L, payload["iat"].asLong)
    }

    @Test fun pingDirectorReadsTheDistanceAndPicksTheCycle() {
        val changes = mutableListOf<Long>()
        var outOfRegion = 0
        val collector = object : Collector {
            override fun start(collectionCycleTimeMs: Long) = Unit
            override fun change(collectionCycleTime: Long) { changes += collectionCycleTime }
            override fun stop() { changes += -1 }
        }
        val events = object : GeoEventDelegate {
            override fun update(latitude: Double, longitude: Double, accuracy: Double) = Unit
            override fun eventOutOfRegion() { outOfRegion++ }
        }
        val api = object : ApiService {
            // Every ping fails at once, which drives the director's failure path.
            override fun ping(vault: String, successFunction: (PingData) -> Unit, failureFunction: () -> Unit) = failureFunction()
        }
        val director = PingDirector(events, collector, api)
        // The empty string gives 4_000_000, "500+" gives 501, "100-200" gives its upper end 200,
        // and a plain number gives itself.
        assertEquals(listOf(4_000_000, 501, 200, 750), listOf("", "500+", "100-200", "750").map(director::getDistanceToBorderInMeters))
        // 40_000 m still picks 360 s, while 40_001 m moves to 1_800 s, so 40_000 is the last
        // distance in the lower band.
        assertEquals(listOf(2_000L, 20_000L, 360_000L, 1_800_000L), listOf(100.0, 750.0, 40_000.0, 40_001.0).map(director::getSuggestedCycleTime))

        director.analyze(PingData("AZ", "750", "OK"))
        director.analyze(PingData("AZ", "750", "OUT"))
        director.validate("vault")
        // "OK" at 750 m changes the cycle to 20 s. Both "OUT" and the failed ping stop the
        // collector, each logged here as -1.
        assertEquals(listOf(20_000L, -1L, -1L), changes)
        // The out-of-region count of 2 comes from the "OUT" status and the failed validation.
        assertEquals(2, outOfRegion)
    }

    @Test fun processorGivesNoLocationReasons() {
        val storage = GeoDataStorage(Clock(0))
        val processor = PostCollectionProcessor(GeoDataValidator(), GeoDataTrustScorer(ConsoleTrustLogger()), storage, EpochSampleTrustScorer(ConsoleTrustLogger()))
        val noSamples = ValidationResult.makeInvalid(Reason.NO_SAMPLES)
        // For an invalid result, each error maps to its own reason, and a TIMEOUT or no error at
        // all both give TIME.
        assertEquals(
            listOf(NoLocReason.POS, NoLocReason.API, NoLocReason.DENIED, NoLocReason.TIME, NoLocReason.TIME),
            listOf(Errors.POSITION_UNAVAILABLE, Errors.GEOLOCATION_API_UNAVAILABLE, Errors.PERMISSION_DENIED, Errors.TIMEOUT, null)
                .map { processor.noLocReason(noSamples, it) })
        // A suspicious result gives TIME even though the error is PERMISSION_DENIED.
        assertEquals(NoLocReason.TIME, processor.noLocReason(ValidationResult.makeSuspicious(Reason.ONE_SAMPLE), Errors.PERMISSION_DENIED))
        // Processing an empty pack must leave TIME in storage.
        processor.process(pack())
        assertEquals(NoLocReason.TIME, storage.noLocReason)
    }
}
