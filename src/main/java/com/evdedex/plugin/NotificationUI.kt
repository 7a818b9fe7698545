/*
 * Shows a PushMessage as a system notification, creating its channel first on O and later.
 */
package com.evdedex.plugin

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build

import com.evdedex.infra.model.PushMessage

object NotificationUI {
    private const val CHANNEL_ID = "push"

    /** Posts a notification titled with the sender and showing the message text. */
    @JvmStatic
    fun showNotification(context: Context, pushMessage: PushMessage) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Re-creating an existing channel only updates its name, so this can run on every
            // call.
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, "Messages", NotificationManager.IMPORTANCE_DEFAULT))
            Notification.Builder(context, CHANNEL_ID)
        } else {
            @Suppress("DEPRECATION")
            Notification.Builder(context)
        }
        val notification = builder
            .setSmallIcon(android.R.drawable.stat_notify_chat)
            .setContentTitle(pushMessage.from)
            .setContentText(pushMessage.message)
            .setAutoCancel(true)
            .build()
        // The id is the low 32 bits of the current time in milliseconds. Notifications posted at
        // different moments normally get different ids and stay side by side.
        manager.notify(System.currentTimeMillis().toInt(), notification)
    }
}
