/*
 * Pairs a possibly null brand id with that brand's params cache.
 */
package com.evdedex.monitoring.managers

import com.evdedex.monitoring.cache.MonitoringParamsCache

class MonitoringRequestManager(val brandId: String?, val paramsCache: MonitoringParamsCache)
