/*
 * Declares the monitoring operations: logout, an initialized check, and engagement and SDE
 * requests. The requests return nothing and report only through their callbacks. Identities and
 * params may be null.
 */
package com.evdedex.monitoring

import android.content.Context

import com.evdedex.infra.auth.LPAuthenticationParams
import com.evdedex.monitoring.model.LPMonitoringIdentity
import com.evdedex.monitoring.sdk.MonitoringParams
import com.evdedex.monitoring.sdk.callbacks.EngagementCallback
import com.evdedex.monitoring.sdk.callbacks.SdeCallback

interface IMonitoring {
    fun logout(): Boolean

    fun isInitialized(): Boolean

    fun getEngagement(
        context: Context,
        identities: MutableList<LPMonitoringIdentity>?,
        monitoringParams: MonitoringParams?,
        lpAuthenticationParams: LPAuthenticationParams?,
        callback: EngagementCallback
    )

    fun sendSde(
        context: Context,
        identities: MutableList<LPMonitoringIdentity>?,
        monitoringParams: MonitoringParams?,
        callback: SdeCallback
    )
}
