/*
 * Serves as the app's messaging entry point. initialize must succeed before registerLPPusher,
 * because registerLPPusher reads its server address through the context that initialize stores.
 * handlePushMessage only turns push data into a PushMessage. registerLPPusher posts the token on a
 * new thread and reports back from that thread.
 */
package com.evdedex.messaging.sdk.api

import android.content.Context

import com.evdedex.infra.ICallback
import com.evdedex.infra.InitEvdeDexProperties
import com.evdedex.infra.auth.LPAuthenticationParams
import com.evdedex.infra.log.LPLog
import com.evdedex.infra.model.PushMessage
import com.evdedex.infra.postJson

import ie.three.my3.R

import org.json.JSONObject

import kotlin.concurrent.thread

/**
 * The messaging SDK's entry point for the app: initialization, push messages and push-token
 * registration.
 */
object EvdeDex {
    private const val TAG = "EvdeDex"
    private var applicationContext: Context? = null

    @JvmStatic
    fun initialize(context: Context, properties: InitEvdeDexProperties) {
        // A null or empty account id fails the callback and leaves any earlier stored context as
        // it was.
        if (properties.accountId.isNullOrEmpty()) {
            properties.initCallBack?.onInitFailed(IllegalArgumentException("Account id is empty"))
            return
        }
        // Keeping the application context means an Activity passed in is not held after it ends.
        applicationContext = context.applicationContext
        properties.initCallBack?.onInitSucceed()
    }

    @JvmStatic
    fun setIsDebuggable(isDebuggable: Boolean) {
        LPLog.isDebuggable = isDebuggable
    }

    /**
     * Returns the message when the data is a push of the messaging service, null otherwise. The
     * app passes showNotification false and shows the notification itself.
     */
    @JvmStatic
    fun handlePushMessage(context: Context, data: Map<String, String>, accountId: String, showNotification: Boolean): PushMessage? {
        // Only data with a message key gives a result. For example, {message: hi} gives
        // PushMessage(hi, null), while {title: x} gives null. A missing from key stays null.
        val message = data["message"] ?: return null
        LPLog.d(TAG, "handlePushMessage: ${LPLog.mask(message)}")
        return PushMessage(message, data["from"])
    }

    /** Sends the token to the push-token registry off the main thread, then calls the callback. */
    @JvmStatic
    fun registerLPPusher(
        brandId: String,
        appInstallId: String,
        deviceToken: String,
        authenticationParams: LPAuthenticationParams?,
        callback: ICallback<Void, Exception>?
    ) {
        val url = applicationContext!!.getString(R.string.messaging_server) + "/push/register"
        val body = JSONObject().put("accountId", brandId).put("appInstallId", appInstallId).put("token", deviceToken)
        // Both callbacks run on this worker thread, not the main thread, so a caller that updates
        // UI must switch threads itself.
        thread {
            try {
                postJson(url, body)
                callback?.onSuccess(null)
            } catch (e: Exception) {
                LPLog.w(TAG, "registerLPPusher failed: $e")
                callback?.onError(e)
            }
        }
    }
}
