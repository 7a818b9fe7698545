/*
 * One consumer identity, sent as consumerId and issuer in request bodies.
 */
package com.evdedex.monitoring.model

data class LPMonitoringIdentity(val consumerId: String?, val issuer: String?)
