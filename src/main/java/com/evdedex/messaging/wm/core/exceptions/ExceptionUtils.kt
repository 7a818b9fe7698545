/*
 * Throws UnsupportedTypeException from a message or from the receiver's runtime class.
 */
package com.evdedex.messaging.wm.core.exceptions

fun Any?.throwTypeErrorOf(): Nothing = throw UnsupportedTypeException("Type of ${this?.javaClass} is not supported")

fun throwTypeError(message: String): Nothing = throw UnsupportedTypeException(message)
