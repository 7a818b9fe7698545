/*
 * Exercises MonitoringFactory under Robolectric against StandInServer. It covers initialization
 * and logout, engagement and SDE answers delivered on the main thread, and each error kind. logout
 * after every test leaves the factory uninitialized for the next one.
 */
package com.evdedex.monitoring

import android.net.ConnectivityManager
import android.os.Looper

import com.evdedex.monitoring.model.LPMonitoringIdentity
import com.evdedex.monitoring.sdk.MonitoringInternalInitParams
import com.evdedex.monitoring.sdk.MonitoringParams
import com.evdedex.monitoring.sdk.callbacks.EngagementCallback
import com.evdedex.monitoring.sdk.callbacks.MonitoringErrorType
import com.evdedex.monitoring.sdk.callbacks.SdeCallback

import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

import standin.StandInServer
import standin.eventually

@RunWith(RobolectricTestRunner::class)
class MonitoringTest {
    private val context = RuntimeEnvironment.getApplication()
    private val identities = mutableListOf(LPMonitoringIdentity("c1", "iss"))
    private val params = MonitoringParams("page-1", JSONArray(listOf("ep-1", "ep-2")), JSONArray(listOf("cart")))

    /**
     * One recorder serves both callback types and keeps the last answer and the last error.
     * onSuccess fails the test if it runs off the main looper.
     */
    private class Recorder : EngagementCallback, SdeCallback {
        var answer: JSONObject? = null
        var error: MonitoringErrorType? = null

        override fun onSuccess(engagementResponse: JSONObject) {
            assertEquals(Looper.getMainLooper(), Looper.myLooper())
            answer = engagementResponse
        }

        override fun onError(errorType: MonitoringErrorType, exception: Exception?) {
            error = errorType
        }
    }

    @Before
    fun setUp() = StandInServer.start()

    @After
    fun tearDown() {
        MonitoringFactory.logout()
    }

    /**
     * Uses a non-empty account id, which initialization needs, as the first test shows.
     */
    private fun init() = MonitoringFactory.initMonitoring(MonitoringInternalInitParams(context, "12345678", "ie.three.my3"))

    @Test
    fun initNeedsAnAccountAndLogoutEndsIt() {
        assertFalse(MonitoringFactory.initMonitoring(MonitoringInternalInitParams(context, "", "ie.three.my3")))
        assertFalse(MonitoringFactory.isInitialized())
        assertTrue(init())
        assertTrue(MonitoringFactory.isInitialized())
        MonitoringFactory.logout()
        assertFalse(MonitoringFactory.isInitialized())
    }

    @Test
    fun getEngagementAnswersOnTheMainThread() {
        init()
        val recorder = Recorder()
        MonitoringFactory.getEngagement(context, identities, params, null, recorder)
        // eventually runs the main looper while waiting, so the posted answer can reach the
        // recorder.
        eventually { recorder.answer != null }
        assertEquals(2, recorder.answer!!.getJSONArray("engagements").length())
        // The visitor id in the answer must match the one the server holds for consumer c1.
        assertEquals(StandInServer.visitorIds["c1"], recorder.answer!!.getString("visitorId"))
    }

    @Test
    fun sendSdeIsKeptForTheVisitor() {
        init()
        val recorder = Recorder()
        MonitoringFactory.sendSde(context, identities, params, recorder)
        eventually { recorder.answer != null }
        val visitorId = recorder.answer!!.getString("visitorId")
        assertEquals(StandInServer.visitorIds["c1"], visitorId)
        // The sent SDEs are the params' engagementAttributes, filed by the server under the
        // visitor id from the answer.
        assertEquals(params.engagementAttributes.toString(), StandInServer.sdes[visitorId].toString())
    }

    @Test
    fun errorsAreReportedThroughTheCallback() {
        val recorder = Recorder()
        // Before init the error arrives synchronously, so no wait is needed. The same holds below
        // for missing identities in sendSde and for no network.
        MonitoringFactory.getEngagement(context, identities, params, null, recorder)
        assertEquals(MonitoringErrorType.NOT_INITIALIZED, recorder.error)

        init()
        MonitoringFactory.sendSde(context, null, params, recorder)
        assertEquals(MonitoringErrorType.PARAMETER_MISSING, recorder.error)
        // Unlike sendSde, null identities are not refused up front here. The call is expected to
        // end as REQUEST_FAILED, so the test waits.
        MonitoringFactory.getEngagement(context, null, params, null, recorder)
        eventually { recorder.error == MonitoringErrorType.REQUEST_FAILED }

        // Turns the shadow's default network off. The next call is expected to fail at once with
        // NO_NETWORK.
        shadowOf(context.getSystemService(ConnectivityManager::class.java)).setDefaultNetworkActive(false)
        MonitoringFactory.getEngagement(context, identities, params, null, recorder)
        assertEquals(MonitoringErrorType.NO_NETWORK, recorder.error)
    }
}
