/*
 * Writes through the welcome-message editor and reads each value back through the content
 * resolver. Each value comes back as one string column. The test covers writes, removal, clearing
 * and an unknown type.
 */
package com.evdedex.messaging.wm

import com.evdedex.messaging.wm.core.exceptions.UnsupportedTypeException
import com.evdedex.messaging.wm.core.welcomeMessageEditor
import com.evdedex.messaging.wm.impl.contentUriOf

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class WelcomeMessageStoreTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Every answer is read as a string from column 0 of the first row. For example, the int 3
     * comes back as "3".
     */
    private fun query(key: String, type: String) =
        context.contentResolver.query(context.contentUriOf(key, type), null, null, null, null)!!.use {
            it.moveToFirst()
            it.getString(0)
        }

    @Test
    fun editorWritesAndTheProviderAnswers() {
        val editor = context.welcomeMessageEditor()
        assertTrue(editor.putString("title", "Welcome").putInt("count", 3).putBoolean("on", true).putStringSet("tags", mutableSetOf("a")).commit())
        assertEquals("Welcome", query("title", "string"))
        assertEquals("3", query("count", "integer"))
        assertEquals("true", query("on", "boolean"))
        assertEquals("[\"a\"]", query("tags", "string"))

        editor.remove("count")
        // After removal or clearing the test expects the type's default rather than no row: -1 for
        // an integer, an empty string for a string.
        assertEquals("-1", query("count", "integer"))
        editor.clear()
        assertEquals("", query("title", "string"))
    }

    @Test
    fun anUnknownTypeIsRefused() {
        assertThrows(UnsupportedTypeException::class.java) { query("title", "double") }
    }
}
