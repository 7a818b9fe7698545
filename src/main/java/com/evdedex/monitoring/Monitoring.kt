/*
 * Holds the monitoring module's state for one account. init checks the account id and builds the
 * params cache, request manager and task executor, then sets initialized. getEngagement and
 * sendSde check that flag and the network before handing work to the executor, and they report
 * each failure through callback.onError. logout clears the cache and resets the fields, so init
 * must run again before further requests succeed. postOnMainThread posts to a main-looper handler
 * that init creates.
 */
package com.evdedex.monitoring

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils

import com.evdedex.infra.InternetConnectionService
import com.evdedex.infra.auth.LPAuthenticationParams
import com.evdedex.infra.log.LPLog
import com.evdedex.monitoring.cache.MonitoringParamsCache
import com.evdedex.monitoring.connection.MonitoringTasksExecutor
import com.evdedex.monitoring.managers.MonitoringRequestManager
import com.evdedex.monitoring.model.LPMonitoringIdentity
import com.evdedex.monitoring.sdk.MonitoringInternalInitParams
import com.evdedex.monitoring.sdk.MonitoringParams
import com.evdedex.monitoring.sdk.callbacks.EngagementCallback
import com.evdedex.monitoring.sdk.callbacks.MonitoringErrorType
import com.evdedex.monitoring.sdk.callbacks.SdeCallback

open class Monitoring : IMonitoring {

    companion object {
        private const val TAG = "Monitoring"
    }

    //SDK init members
    var brandId: String? = null
    /**
     * Set by init and set to null again by logout.
     */
    var applicationContext: Context? = null

    var paramsCache: MonitoringParamsCache? = null
    /**
     * Gates getEngagement and sendSde. init sets it only after the cache, request manager and
     * executor exist.
     */
    var initialized = false

    //monitoring
    private var requestManager: MonitoringRequestManager? = null
    private var monitoringTasksExecutor: MonitoringTasksExecutor? = null
    /**
     * Null until init runs, so postOnMainThread does nothing before then.
     */
    private var appHandler: Handler? = null

    fun init(monitoringInternalInitParams: MonitoringInternalInitParams): Boolean {
        LPLog.d(TAG, "init: Monitoring module version = 5.19.0")

        LPLog.d(TAG, "Initializing Monitoring SDK. MonitoringInternalInitParams: $monitoringInternalInitParams")
        // The handler is created before the brand id check, so it is set even when init returns
        // false.
        appHandler = Handler(Looper.getMainLooper())

        // Init initial member
        applicationContext = monitoringInternalInitParams.applicationContext
        brandId = monitoringInternalInitParams.accountId

        // initial sanity test don't pass till this line
        if (TextUtils.isEmpty(brandId)) {
            // A null or empty id returns false and leaves initialized unchanged. Any earlier cache
            // and executor stay in place.
            LPLog.w(TAG, "BrandId is empty. Aborting")
            return false
        }

        // brandId is a mutable property, so it cannot be smart-cast after the isEmpty check. The
        // elvis gives the non-null value the constructor needs.
        paramsCache = MonitoringParamsCache(brandId ?: return false)
        paramsCache?.apply {
            // Inside apply, this is the new cache, and it is shared by the request manager and the
            // executor.
            setAppInstallId(monitoringInternalInitParams.appInstallId)

            requestManager = MonitoringRequestManager(brandId, this)

            monitoringTasksExecutor = MonitoringTasksExecutor(
                brandId!!,
                applicationContext!!,
                this /*paramsCache*/
            )

            // Set last, so the flag is true only when every part built above exists.
            initialized = true
        }
        return true
    }

    /**
     * Both branches return true. requestManager, monitoringTasksExecutor and appHandler keep their
     * values, and the next init replaces them.
     */
    override fun logout(): Boolean {
        LPLog.d(TAG, "Logging out...")
        when (initialized) {
            true -> {
                paramsCache?.clear()
                paramsCache = null
                brandId = null
                applicationContext = null
                initialized = false
            }
            false -> {
                LPLog.w(TAG, "Not initialized")
                return true
            }
        }
        return true
    }

    override fun isInitialized() = initialized

    override fun getEngagement(
        context: Context,
        identities: MutableList<LPMonitoringIdentity>?,
        monitoringParams: MonitoringParams?,
        lpAuthenticationParams: LPAuthenticationParams?,
        callback: EngagementCallback
    ) {
        // Only the first identity is logged, and it is masked through LPLog.mask.
        LPLog.d(TAG, "GetEngagement. LPMonitoringIdentity: ${LPLog.mask(identities?.getOrNull(0))}, SDE: ${LPLog.mask(monitoringParams)}")

        if (!initialized) {
            LPLog.w(TAG, "Not initialized")
            callback.onError(MonitoringErrorType.NOT_INITIALIZED, null)
            return
        }

        // The network check comes after the initialized check, so NOT_INITIALIZED is reported
        // first when both fail.
        if (!InternetConnectionService.isNetworkAvailable()) {
            LPLog.d(TAG, "No network. calling callback.onError")
            callback.onError(MonitoringErrorType.NO_NETWORK, null)
            return
        }

        // Null identities and params are passed through unchanged. Unlike sendSde, this method
        // does not require an identity.
        monitoringTasksExecutor?.runEngagementTask(
            lpAuthenticationParams,
            identities,
            monitoringParams,
            callback
        )
    }

    override fun sendSde(
        context: Context,
        identities: MutableList<LPMonitoringIdentity>?,
        monitoringParams: MonitoringParams?,
        callback: SdeCallback
    ) {
        LPLog.d(TAG, "sendSde. ConsumerId: ${LPLog.mask(identities)}, SDE: ${LPLog.mask(monitoringParams)}")

        // Checks run in a fixed order: initialization, then identities, then network. Only the
        // first failing check reaches the callback.
        when {
            !initialized -> {
                LPLog.w(TAG, "Not initialized")
                callback.onError(MonitoringErrorType.NOT_INITIALIZED, null)
                return
            }
            // A null or empty list fails with PARAMETER_MISSING and an exception that carries the
            // reason.
            identities.isNullOrEmpty() -> {
                callback.onError(MonitoringErrorType.PARAMETER_MISSING, Exception("ConsumerId is mandatory"))
                return
            }
            !InternetConnectionService.isNetworkAvailable() -> {
                LPLog.d(TAG, "No network. calling callback.onError")
                callback.onError(MonitoringErrorType.NO_NETWORK, null)
                return
            }
            else -> {
                monitoringTasksExecutor?.runSendSdeTask(
                    identities,
                    monitoringParams,
                    callback
                )
            }
        }
    }

    /**
     * The runnable is queued on the main looper, or dropped while appHandler is null.
     */
    fun postOnMainThread(runnable: Runnable) {
        appHandler?.post(runnable)
    }
}
