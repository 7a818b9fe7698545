/*
 * A singleton that forwards each IMonitoring call to one shared Monitoring instance, created when
 * the object is first used. initMonitoring must return true before getEngagement or sendSde do any
 * work; until then they report NOT_INITIALIZED through their callbacks.
 */
package com.evdedex.monitoring

import android.content.Context

import com.evdedex.infra.auth.LPAuthenticationParams
import com.evdedex.monitoring.model.LPMonitoringIdentity
import com.evdedex.monitoring.sdk.MonitoringInternalInitParams
import com.evdedex.monitoring.sdk.MonitoringParams
import com.evdedex.monitoring.sdk.callbacks.EngagementCallback
import com.evdedex.monitoring.sdk.callbacks.SdeCallback

object MonitoringFactory : IMonitoring {
    /**
     * Public, so callers can reach members that IMonitoring does not expose, such as
     * postOnMainThread, on the same instance.
     */
    val monitoring = Monitoring()

    /**
     * Returns false when the account id in the params is null or empty.
     */
    fun initMonitoring(monitoringInternalInitParams: MonitoringInternalInitParams): Boolean {
        return monitoring.init(monitoringInternalInitParams)
    }

    /**
     * Always returns true, whether or not the module was initialized.
     */
    override fun logout(): Boolean {
        return monitoring.logout()
    }

    override fun getEngagement(
        context: Context,
        identities: MutableList<LPMonitoringIdentity>?,
        monitoringParams: MonitoringParams?,
        lpAuthenticationParams: LPAuthenticationParams?,
        callback: EngagementCallback
    ) {
        monitoring.getEngagement(context, identities, monitoringParams, lpAuthenticationParams, callback)
    }

    override fun sendSde(
        context: Context,
        identities: MutableList<LPMonitoringIdentity>?,
        monitoringParams: MonitoringParams?,
        callback: SdeCallback
    ) {
        monitoring.sendSde(context, identities, monitoringParams, callback)
    }

    /**
     * Reflects the shared instance's flag, which logout resets to false.
     */
    override fun isInitialized(): Boolean {
        return monitoring.isInitialized()
    }
}
