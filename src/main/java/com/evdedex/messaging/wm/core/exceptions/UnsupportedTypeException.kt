/*
 * Unchecked error for a value or type that the welcome-message store cannot hold.
 */
package com.evdedex.messaging.wm.core.exceptions

class UnsupportedTypeException(message: String) : RuntimeException(message)
