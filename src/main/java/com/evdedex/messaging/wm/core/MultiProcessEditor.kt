/*
 * Implements SharedPreferences.Editor by collecting every put call into one ContentValues buffer,
 * which commit or apply hands to MultiProcessEditorHelper in one call. remove and clear skip the
 * buffer and go straight to the helper when they are called. So the helper, not this class,
 * decides how removals relate to the buffered puts.
 */
package com.evdedex.messaging.wm.core

import android.content.ContentValues
import android.content.SharedPreferences

import org.json.JSONArray

/**
 * A content values implementation for the shared preferences editor.
 */
internal class MultiProcessEditor(
    private val contentValues: ContentValues,
    private val editorHelper: MultiProcessEditorHelper
) : SharedPreferences.Editor {

    override fun putString(key: String?, value: String?): SharedPreferences.Editor {
        contentValues.put(key, value)
        return this
    }

    /**
     * A string set is stored as the text of a JSON array, so {"a","b"} becomes ["a","b"] in some
     * order. A null set is stored as the empty array "[]", not as null.
     */
    override fun putStringSet(key: String?, values: MutableSet<String>?): SharedPreferences.Editor {
        val set = JSONArray().apply {
            if (values != null) {
                for (item in values) {
                    put(item)
                }
            }
        }.toString()
        contentValues.put(key, set)

        return this
    }

    override fun putInt(key: String?, value: Int): SharedPreferences.Editor {
        contentValues.put(key, value)
        return this
    }

    override fun putLong(key: String?, value: Long): SharedPreferences.Editor {
        contentValues.put(key, value)
        return this
    }

    override fun putFloat(key: String?, value: Float): SharedPreferences.Editor {
        contentValues.put(key, value)
        return this
    }

    override fun putBoolean(key: String?, value: Boolean): SharedPreferences.Editor {
        contentValues.put(key, value)
        return this
    }

    /**
     * The removal goes to the helper at once. It is not recorded in contentValues, so a later put
     * of the same key is still sent on commit.
     */
    override fun remove(key: String): SharedPreferences.Editor {
        return this.apply {
            editorHelper.remove(key)
        }
    }

    override fun clear(): SharedPreferences.Editor {
        return this.apply {
            editorHelper.clear()
        }
    }

    /**
     * The whole buffer is passed as it is and is not reset here, so its values are still in it
     * after commit or apply.
     */
    override fun commit(): Boolean {
        return editorHelper.commit(contentValues)
    }

    override fun apply() {
        editorHelper.apply(contentValues)
    }
}
