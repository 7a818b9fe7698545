/*
 * Checks the campaign calls end to end under Robolectric against StandInServer. A registration's
 * result must reach the callback and its fields must reach the server. Receive and click must each
 * send one tracking hit, in call order.
 */
package com.adobe.marketing.mobile

import android.os.Build

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

import standin.StandInServer
import standin.eventually

import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit.SECONDS

@RunWith(RobolectricTestRunner::class)
class CampaignClassicTest {
    @Before
    fun setUp() {
        StandInServer.start()
        // Runs before every test, so each test gets a new core.
        CampaignClassic.registerExtension()
    }

    @Test
    fun registerDeviceIsAcceptedAndAnEmptyTokenRefused() {
        // The queue lets the test wait for a callback that arrives on the event hub's thread.
        val results = LinkedBlockingQueue<Boolean>()
        CampaignClassic.registerDevice("tok-1", "user@example.com", mapOf("plan" to "prepaid")) { results.add(it) }
        assertEquals(true, results.poll(5, SECONDS))
        val registration = StandInServer.registrations.getValue("tok-1")
        assertEquals("user@example.com", registration.getString("userkey"))
        assertEquals("prepaid", registration.getJSONObject("additionalparameters").getString("plan"))
        assertEquals(Build.MODEL, registration.getJSONObject("deviceinfo").getString("deviceName"))

        // With an empty token and null parameters the callback must still answer, with false.
        CampaignClassic.registerDevice("", "user@example.com", null) { results.add(it) }
        assertEquals(false, results.poll(5, SECONDS))
    }

    @Test
    fun receiveAndClickAreTracked() {
        val trackInfo = mapOf("messageId" to "m1", "deliveryId" to "d1")
        CampaignClassic.trackNotificationReceive(trackInfo)
        CampaignClassic.trackNotificationClick(trackInfo)
        val actions = { StandInServer.trackingHits.filter { it.getJSONObject("trackinfo").getString("messageId") == "m1" }.map { it.getString("action") } }
        eventually { actions().size == 2 }
        // Order matters: receive was sent before click.
        assertEquals(listOf("receive", "click"), actions())
    }
}
