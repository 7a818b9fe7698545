/*
 * Turns SharedPreferences.Editor operations into content-resolver calls on the welcome-message
 * URIs, which WelcomeMessageProvider serves. welcomeMessageEditor builds the editor from an empty
 * ContentValues and this helper.
 */
package com.evdedex.messaging.wm.core

import android.content.ContentValues
import android.content.Context
import android.content.SharedPreferences

import com.evdedex.messaging.wm.impl.COMMON_KEY
import com.evdedex.messaging.wm.impl.COMMON_TYPE
import com.evdedex.messaging.wm.impl.contentUriOf

/** Hands the editor's changes to the welcome-message provider, from whichever process runs it. */
internal class MultiProcessEditorHelper(private val context: Context) {
    private val commonUri = context.contentUriOf(COMMON_KEY, COMMON_TYPE)

    fun remove(key: String) {
        // Deletes only this key's URI. clear uses the common URI instead, which the provider
        // treats as a request to clear every value.
        context.contentResolver.delete(context.contentUriOf(key, COMMON_TYPE), null, null)
    }

    fun clear() {
        context.contentResolver.delete(commonUri, null, null)
    }

    /**
     * commit waits for the provider and is true when update reports one row. apply goes through
     * insert and ignores the result.
     */
    fun commit(contentValues: ContentValues): Boolean = context.contentResolver.update(commonUri, contentValues, null, null) > 0

    fun apply(contentValues: ContentValues) {
        context.contentResolver.insert(commonUri, contentValues)
    }
}

/** The editor of the welcome-message store. */
fun Context.welcomeMessageEditor(): SharedPreferences.Editor = MultiProcessEditor(ContentValues(), MultiProcessEditorHelper(this))
