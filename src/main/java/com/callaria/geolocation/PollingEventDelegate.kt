/*
 * Three callbacks for a collector: one for an error, one for a new sample batch and one for a
 * finished polling batch.
 */
package com.callaria.geolocation

import com.callaria.geolocation.collection.Position

interface PollingEventDelegate
{
    fun failedWithError(error: Error?)
    fun newSample(rawSamples: List<Position>)
    fun pollingFinished(rawSamples: List<Position>)
}
