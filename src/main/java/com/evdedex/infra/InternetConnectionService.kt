/*
 * Holds the shared network helpers. The connectivity check reads the context that
 * MonitoringTasksExecutor stores. EvdeDex and MonitoringTasksExecutor send their requests through
 * postJson.
 */
package com.evdedex.infra

import android.content.Context
import android.net.ConnectivityManager

import org.json.JSONObject

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

object InternetConnectionService {
    /** Set by the module that is initialized with the application context. */
    var applicationContext: Context? = null

    /**
     * Gives false while no context has been set, and also when the system reports no active
     * network.
     */
    @JvmStatic
    fun isNetworkAvailable(): Boolean =
        applicationContext?.getSystemService(ConnectivityManager::class.java)?.activeNetwork != null
}

/** POSTs the body as JSON and returns the JSON answer; throws IOException when the server refuses. */
internal fun postJson(url: String, body: JSONObject): JSONObject {
    val connection = URL(url).openConnection() as HttpURLConnection
    connection.requestMethod = "POST"
    connection.doOutput = true
    // Kotlin's toByteArray encodes as UTF-8 by default.
    connection.outputStream.use { it.write(body.toString().toByteArray()) }
    if (connection.responseCode != HttpURLConnection.HTTP_OK) throw IOException("$url answered ${connection.responseCode}")
    // A reply that is not a JSON object throws JSONException. Callers that catch Exception treat
    // this as a failure too.
    return JSONObject(connection.inputStream.bufferedReader().use { it.readText() })
}
