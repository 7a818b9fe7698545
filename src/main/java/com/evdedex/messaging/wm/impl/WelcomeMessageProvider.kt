/*
 * Serves the welcome-message values over content URIs, backed by one private SharedPreferences
 * file. query answers a key and type with a cursor. insert, update and delete write synchronously
 * and report 1 or 0 rows. MultiProcessEditorHelper sends the writes.
 */
package com.evdedex.messaging.wm.impl

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri

import com.evdedex.messaging.wm.core.exceptions.throwTypeErrorOf

/** Keeps the welcome-message values in one SharedPreferences file for every process of the app. */
class WelcomeMessageProvider : ContentProvider() {
    /**
     * Lazy because a ContentProvider's context is attached only after it is constructed.
     */
    private val prefs by lazy { context!!.getSharedPreferences("evdedex_welcome_message", Context.MODE_PRIVATE) }

    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? =
        uri.onPathMatched(context!!.getWelcomeMessageUriMatcher()) { key, type -> prefs.getValueAsCursor(key, type) }

    override fun getType(uri: Uri) = context!!.getWelcomeMessageMimeType()

    /**
     * Insert only runs update. It returns the given URI whatever was written.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri {
        update(uri, values, null, null)
        return uri
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        val editor = prefs.edit()
        // Only these five types are stored. Anything else, for example a Double or null, is passed
        // to throwTypeErrorOf.
        values?.valueSet()?.forEach { (key, value) ->
            when (value) {
                is String -> editor.putString(key, value)
                is Long -> editor.putLong(key, value)
                is Int -> editor.putInt(key, value)
                is Float -> editor.putFloat(key, value)
                is Boolean -> editor.putBoolean(key, value)
                else -> value.throwTypeErrorOf()
            }
        }
        // commit writes synchronously, so the count tells the caller whether the write reached
        // storage.
        return if (editor.commit()) 1 else 0
    }

    /** Removes the key of the URI, or clears every value when the key is COMMON_KEY. */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        val key = uri.pathSegments.first()
        // The URI's first path segment is the key. The common key clears the whole file rather
        // than removing an entry of that name.
        val editor = if (key == COMMON_KEY) prefs.edit().clear() else prefs.edit().remove(key)
        return if (editor.commit()) 1 else 0
    }
}
