/*
 * Checks the app's messaging service in two ways. Only push data with a message key becomes a
 * notification. The first new token stores the account id from resources in the default
 * preferences and gets registered. A later token is still registered after those preferences are
 * cleared, without the id being stored again.
 */
package com.evdedex.plugin

import android.app.Notification
import android.app.NotificationManager
import android.preference.PreferenceManager

import com.google.firebase.messaging.RemoteMessage

import ie.three.my3.R

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

import standin.StandInServer
import standin.eventually

@RunWith(RobolectricTestRunner::class)
class My3FirebaseServiceTest {
    private val service = Robolectric.buildService(My3FirebaseService::class.java).create().get()

    @Test
    fun onlyAMessageOfTheServiceIsShown() {
        service.onMessageReceived(RemoteMessage(mapOf("message" to "Your bill is ready", "from" to "Three")))
        // A title without a message key, and empty data, must show nothing.
        service.onMessageReceived(RemoteMessage(mapOf("title" to "Another sender")))
        service.onMessageReceived(RemoteMessage(emptyMap()))
        val notifications = shadowOf(service.getSystemService(NotificationManager::class.java)).allNotifications
        // The first message's text must be the only notification text.
        assertEquals(listOf("Your bill is ready"), notifications.map { it.extras.getCharSequence(Notification.EXTRA_TEXT).toString() })
    }

    @Test
    fun aNewTokenIsRegisteredAfterInitializingOnce() {
        StandInServer.start()
        val accountId = service.getString(R.string.lp_account_number)
        // The server keeps tokens keyed by account id and install id.
        val registered = { StandInServer.pushTokens["$accountId/ie.three.my3"] }
        val preferences = PreferenceManager.getDefaultSharedPreferences(service)

        service.onNewToken("tok-A")
        assertEquals(accountId, preferences.getString("lp_account_id", null))
        eventually { registered() == "tok-A" }

        // Removes the stored account id before the second token arrives.
        preferences.edit().clear().commit()
        service.onNewToken("tok-B")
        eventually { registered() == "tok-B" }
        assertNull(preferences.getString("lp_account_id", null))
    }
}
