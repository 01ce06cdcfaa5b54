package com.callaria.networking

/**
 * Indicates that the request parameters that are null should be
 * included in the request.
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class AcceptNullParams
