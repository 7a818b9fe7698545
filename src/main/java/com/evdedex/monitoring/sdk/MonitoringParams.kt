/*
 * Data holders for monitoring: the context, account id and install id used at initialization, and
 * the params for each request.
 */
package com.evdedex.monitoring.sdk

import android.content.Context

import org.json.JSONArray

data class MonitoringInternalInitParams(val applicationContext: Context, val accountId: String?, val appInstallId: String?)

/** The page, its entry points and the engagement attributes (SDEs) sent to the monitoring service. */
data class MonitoringParams(val pageId: String?, val entryPoints: JSONArray?, val engagementAttributes: JSONArray?)
