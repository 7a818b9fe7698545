/*
 * Debug logs and value masking depend on one flag, which EvdeDex.setIsDebuggable sets. Warnings
 * are always written.
 */
package com.evdedex.infra.log

import android.util.Log

object LPLog {
    /** Debug output and unmasked values are written only while this is on. */
    var isDebuggable = false

    fun d(tag: String, message: String) {
        if (isDebuggable) Log.d(tag, message)
    }

    fun w(tag: String, message: String) {
        Log.w(tag, message)
    }

    fun mask(value: Any?): String = if (isDebuggable) value.toString() else "*****"
}
