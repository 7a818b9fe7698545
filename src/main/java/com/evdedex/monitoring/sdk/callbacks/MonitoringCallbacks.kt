/*
 * Defines the error kinds and the callbacks that receive a request's JSON answer or its error
 * kind. The exception is null when nothing was thrown.
 */
package com.evdedex.monitoring.sdk.callbacks

import org.json.JSONObject

enum class MonitoringErrorType { NOT_INITIALIZED, NO_NETWORK, PARAMETER_MISSING, REQUEST_FAILED }

interface EngagementCallback {
    fun onSuccess(engagementResponse: JSONObject)

    fun onError(errorType: MonitoringErrorType, exception: Exception?)
}

interface SdeCallback {
    fun onSuccess(sdeResponse: JSONObject)

    fun onError(errorType: MonitoringErrorType, exception: Exception?)
}
