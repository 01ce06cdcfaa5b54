/*
 * Classifies a sample pack by checking rules in a fixed order and returning the first match. An
 * empty pack is invalid. A single sample, all-zero jitters, velocities above MAX_ACCEPTED_VELOCITY
 * or a positive fake-GPS-app check each make it suspicious. Otherwise it is valid.
 */
package com.callaria.geolocation.validation

import com.callaria.geolocation.Reason
import com.callaria.geolocation.collection.SamplePack
import com.callaria.geolocation.config.MAX_ACCEPTED_VELOCITY

class GeoDataValidator : RulesStrategy {
    override fun validate(samplePack: SamplePack): ValidationResult {
        when {
            samplePack.isEmpty() -> return ValidationResult.makeInvalid(Reason.NO_SAMPLES)
            samplePack.hasOneSample() -> return ValidationResult.makeSuspicious(Reason.ONE_SAMPLE)
            samplePack.allJittersAre(0.0) -> return ValidationResult.makeSuspicious(Reason.ZERO_JITTERS)
            samplePack.hasBigVelocities(MAX_ACCEPTED_VELOCITY) -> return ValidationResult.makeSuspicious(Reason.BIG_VELOCITIES)
            samplePack.suspiciousApp(1.0..6.0, 2.75..3.25) -> return ValidationResult.makeSuspicious(Reason.SUSPICIOUS_FAKE_GPS_APP)
        }

        return ValidationResult.makeValid()
    }
}
