/*
 * Holds request values for one brand. The install id changes only through setAppInstallId. Each
 * answer overwrites the visitor and session ids, and clear nulls all three.
 */
package com.evdedex.monitoring.cache

/** What the monitoring requests carry from one call to the next, for one brand. */
class MonitoringParamsCache(val brandId: String) {
    var appInstallId: String? = null
        private set
    var visitorId: String? = null
    var sessionId: String? = null

    fun setAppInstallId(appInstallId: String?) {
        this.appInstallId = appInstallId
    }

    fun clear() {
        appInstallId = null
        visitorId = null
        sessionId = null
    }
}
