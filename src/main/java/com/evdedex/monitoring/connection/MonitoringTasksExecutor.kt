/*
 * Sends the engagement and SDE requests for one brand through runTask. runTask builds a JSON body
 * from the cache and the given identities and params, and posts it on a new thread. It stores the
 * answer's visitor and session ids in the cache, then hands the answer, or a REQUEST_FAILED error,
 * to the callback through MonitoringFactory.monitoring.postOnMainThread.
 */
package com.evdedex.monitoring.connection

import android.content.Context

import com.evdedex.infra.InternetConnectionService
import com.evdedex.infra.auth.LPAuthenticationParams
import com.evdedex.infra.postJson
import com.evdedex.monitoring.MonitoringFactory
import com.evdedex.monitoring.cache.MonitoringParamsCache
import com.evdedex.monitoring.model.LPMonitoringIdentity
import com.evdedex.monitoring.sdk.MonitoringParams
import com.evdedex.monitoring.sdk.callbacks.EngagementCallback
import com.evdedex.monitoring.sdk.callbacks.MonitoringErrorType
import com.evdedex.monitoring.sdk.callbacks.SdeCallback

import ie.three.my3.R

import org.json.JSONArray
import org.json.JSONObject

import kotlin.concurrent.thread

/** Runs the monitoring requests off the main thread and hands their answers back on it. */
class MonitoringTasksExecutor(
    private val brandId: String,
    private val applicationContext: Context,
    private val paramsCache: MonitoringParamsCache
) {
    init {
        // Creating an executor also gives InternetConnectionService the context its network check
        // reads, replacing any earlier one.
        InternetConnectionService.applicationContext = applicationContext
    }

    fun runEngagementTask(
        lpAuthenticationParams: LPAuthenticationParams?,
        identities: List<LPMonitoringIdentity>?,
        monitoringParams: MonitoringParams?,
        callback: EngagementCallback
    ) = runTask("engagement", identities, monitoringParams, callback::onSuccess, callback::onError)

    fun runSendSdeTask(identities: List<LPMonitoringIdentity>?, monitoringParams: MonitoringParams?, callback: SdeCallback) =
        runTask("sde", identities, monitoringParams, callback::onSuccess, callback::onError)

    private fun runTask(
        task: String,
        identities: List<LPMonitoringIdentity>?,
        monitoringParams: MonitoringParams?,
        onSuccess: (JSONObject) -> Unit,
        onError: (MonitoringErrorType, Exception?) -> Unit
    ) {
        val url = applicationContext.getString(R.string.messaging_server) + "/monitoring/" + task
        // A null value, such as a missing pageId, drops its key, because org.json's put with null
        // removes the mapping. Null identities give an empty array.
        val body = JSONObject()
            .put("brandId", brandId)
            .put("appInstallId", paramsCache.appInstallId)
            .put("visitorId", paramsCache.visitorId)
            .put("sessionId", paramsCache.sessionId)
            .put("identities", JSONArray(identities.orEmpty().map { JSONObject().put("consumerId", it.consumerId).put("issuer", it.issuer) }))
            .put("pageId", monitoringParams?.pageId)
            .put("entryPoints", monitoringParams?.entryPoints)
            .put("engagementAttributes", monitoringParams?.engagementAttributes)
        thread {
            try {
                val answer = postJson(url, body)
                // optString gives an empty string, not null, when the answer lacks the key, so the
                // next request sends an empty id.
                paramsCache.visitorId = answer.optString("visitorId")
                paramsCache.sessionId = answer.optString("sessionId")
                // The callback is only posted from here, never called directly on the worker
                // thread.
                MonitoringFactory.monitoring.postOnMainThread { onSuccess(answer) }
            } catch (e: Exception) {
                // Every failure is reported as REQUEST_FAILED with its exception. This covers a
                // non-200 status, bad JSON and an unreachable server.
                MonitoringFactory.monitoring.postOnMainThread { onError(MonitoringErrorType.REQUEST_FAILED, e) }
            }
        }
    }
}
