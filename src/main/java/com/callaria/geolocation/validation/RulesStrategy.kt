/*
 * Contract for judging a sample pack; GeoDataValidator implements it.
 */
package com.callaria.geolocation.validation

import com.callaria.geolocation.collection.SamplePack

interface RulesStrategy {
    fun validate(samplePack: SamplePack): ValidationResult
}
