// Stand-in for Firebase Cloud Messaging's service, served only as an AAR with many AAR
// dependencies: the service the app extends, and the message it is handed.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

class RemoteMessage(val data: Map<String, String>)

abstract class FirebaseMessagingService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    /**
     * Nothing here ever calls this, unlike Firebase, which calls it for received messages.
     */
    open fun onMessageReceived(remoteMessage: RemoteMessage) {}

    open fun onNewToken(token: String) {}
}
