// Stand-in for the Mobile Core SDK: it keeps what the app tells it and the extensions registered,
// in order, where a test can read them. The real SDK is outside code.
package com.adobe.marketing.mobile

import android.app.Application

enum class LoggingMode { ERROR, DEBUG, VERBOSE }

enum class WrapperType { CORDOVA }

class InvalidInitException : Exception("MobileCore.setApplication was not called")

fun interface AdobeCallback<T> {
    fun call(value: T)
}

object MobileCore {
    @JvmStatic var logLevel = LoggingMode.ERROR
    @JvmStatic var application: Application? = null
    @JvmStatic var wrapperType: WrapperType? = null
    @JvmStatic var appId: String? = null
        private set
    @JvmStatic val eventHub = EventHub()
    val extensions = mutableListOf<String>()

    /**
     * This stub only stores the id, unlike the Mobile Core SDK, which also fetches the app's
     * remote configuration with it.
     */
    @JvmStatic
    fun configureWithAppID(appId: String) {
        this.appId = appId
    }

    /**
     * This stub calls back at once, on the caller's thread, with null, unlike the Mobile Core SDK,
     * which calls back after starting the registered extensions.
     */
    @JvmStatic
    fun start(callback: AdobeCallback<Any?>) = callback.call(null)

    internal fun registerExtension(name: String) {
        if (application == null) throw InvalidInitException()
        extensions += name
    }
}

object Identity {
    @JvmStatic @Throws(InvalidInitException::class)
    fun registerExtension() = MobileCore.registerExtension("Identity")
}

object Lifecycle {
    @JvmStatic @Throws(InvalidInitException::class)
    fun registerExtension() = MobileCore.registerExtension("Lifecycle")
}

object Signal {
    @JvmStatic @Throws(InvalidInitException::class)
    fun registerExtension() = MobileCore.registerExtension("Signal")
}

object Assurance {
    @JvmStatic @Throws(InvalidInitException::class)
    fun registerExtension() = MobileCore.registerExtension("Assurance")
}

object Analytics {
    @JvmStatic @Throws(InvalidInitException::class)
    fun registerExtension() = MobileCore.registerExtension("Analytics")
}

/** Writes through android.util.Log the messages that MobileCore's log level allows. */
object Log {
    @JvmStatic
    fun error(tag: String, format: String, vararg args: Any?) = write(LoggingMode.ERROR, android.util.Log.ERROR, tag, format, args)

    @JvmStatic
    fun debug(tag: String, format: String, vararg args: Any?) = write(LoggingMode.DEBUG, android.util.Log.DEBUG, tag, format, args)

    @JvmStatic
    fun trace(tag: String, format: String, vararg args: Any?) = write(LoggingMode.VERBOSE, android.util.Log.VERBOSE, tag, format, args)

    private fun write(mode: LoggingMode, priority: Int, tag: String, format: String, args: Array<out Any?>) {
        if (mode <= MobileCore.logLevel) android.util.Log.println(priority, tag, format.format(*args))
    }
}
