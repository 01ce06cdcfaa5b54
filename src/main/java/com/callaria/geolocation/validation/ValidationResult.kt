/*
 * Holds a validation outcome and an optional reason. The private constructor means results come
 * only from the three factories, and makeValid leaves the reason null.
 */
package com.callaria.geolocation.validation

import com.callaria.geolocation.Reason
import com.callaria.geolocation.ValidationTypes

class ValidationResult private constructor(val result: ValidationTypes, var reason: Reason? = null) {
    fun isInvalid(): Boolean = result == ValidationTypes.INVALID

    fun isSuspicious(): Boolean = result == ValidationTypes.SUSPICIOUS

    fun isValid(): Boolean = result == ValidationTypes.VALID

    /**
     * True only for results built with NO_SAMPLES, which GeoDataValidator returns for an empty
     * pack.
     */
    fun hasNoSampleReason(): Boolean = reason == Reason.NO_SAMPLES

    companion object {
        fun makeInvalid(reason: Reason): ValidationResult = ValidationResult(ValidationTypes.INVALID, reason)
        
        fun makeSuspicious(reason: Reason): ValidationResult = ValidationResult(ValidationTypes.SUSPICIOUS, reason)
        
        fun makeValid(): ValidationResult = ValidationResult(ValidationTypes.VALID)
    }
}
