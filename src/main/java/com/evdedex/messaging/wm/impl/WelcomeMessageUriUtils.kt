package com.evdedex.messaging.wm.impl

import android.content.Context
import android.content.SharedPreferences
import android.content.UriMatcher
import android.database.MatrixCursor
import android.net.Uri

import com.evdedex.messaging.wm.core.exceptions.throwTypeError
import com.evdedex.messaging.wm.core.exceptions.throwTypeErrorOf

internal const val AUTHORITY_PREFIX = "com.evdedex.wm."
internal const val COMMON_TYPE = "type"
internal const val COMMON_KEY = "key"
private const val STRING_TYPE = "string"
private const val LONG_TYPE = "long"
private const val INT_TYPE = "integer"
private const val BOOLEAN_TYPE = "boolean"
private const val FLOAT_TYPE = "float"
/**
 * The match code returned for data URIs. 1 shl 16 = 65536 cannot collide with UriMatcher.NO_MATCH.
 */
private const val MATCH_DATA = 1 shl 16

/**
 * The authority is the fixed prefix followed by the app's own package name, so each app gets a
 * distinct authority.
 */
private fun Context.getWelcomeMessageProviderAuthority() = "$AUTHORITY_PREFIX$packageName"

// Note various Android APIs requires that URI and MIME types will be formatted in specific way.
fun Context.getWelcomeMessageMimeType(): String =
    "vnd.android.cursor.item/vnd.${getWelcomeMessageProviderAuthority()}.item"

private fun Context.createWelcomeMessageProviderUri(): Uri = Uri.parse("content://${getWelcomeMessageProviderAuthority()}")

fun Context.getWelcomeMessageUriMatcher(): UriMatcher {
    return UriMatcher(UriMatcher.NO_MATCH).apply { addURI(getWelcomeMessageProviderAuthority(), "*/*", MATCH_DATA) }
}

fun Context.contentUriOf(key: String, type: String): Uri {
    return createWelcomeMessageProviderUri().buildUpon()
        .appendPath(key)
        .appendPath(type)
        .build()
}

// Matched the URI and return the received value
fun <T> Uri.onMatched(matcher: UriMatcher, block: (Uri) -> T): T? {
    return if (matcher.match(this) == MATCH_DATA) {
        block(this)
    } else {
        null
    }
}

// If the Uri matches the matcher, return the block's value for the first and last path segments
fun <T> Uri.onPathMatched(matcher: UriMatcher, block: (String, String) -> T): T? {
    return onMatched(matcher) {
        // The first segment is read as the key and the last as the type.
        with(pathSegments) { block(first(), last()) }
    }
}

/**
 * Returns a single-column cursor named after the key. A missing key yields "" for string, -1 for
 * long, int and float, and false for boolean. COMMON_TYPE returns every stored entry. Any other
 * type throws UnsupportedTypeException.
 */
fun SharedPreferences.getValueAsCursor(key: String, type: String): MatrixCursor {
    val columns = arrayOf(key)
    return MatrixCursor(columns).apply {
        val row = newRow()
        when (type) {
            STRING_TYPE -> row.add(key, getString(key, "") ?: "")
            LONG_TYPE -> row.add(key, getLong(key, -1L))
            INT_TYPE -> row.add(key, getInt(key, -1))
            COMMON_TYPE -> row.add(key, all)
            FLOAT_TYPE -> row.add(key, getFloat(key, -1F))
            BOOLEAN_TYPE -> row.add(key, getBoolean(key, false))
            else -> throwTypeError("Unsupported type: $type")
        }
    }
}

// Generate the internal type name as a string
fun <T> T.receiveInternalType(): String {
    // Only these five types map to a type name. Anything else, such as Double, throws.
    return when (this) {
        is String -> STRING_TYPE
        is Long -> LONG_TYPE
        is Int -> INT_TYPE
        is Float -> FLOAT_TYPE
        is Boolean -> BOOLEAN_TYPE
        else -> throwTypeErrorOf()
    }
}
