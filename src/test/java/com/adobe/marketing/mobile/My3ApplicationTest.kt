/*
 * Checks that the app class Robolectric starts from the manifest has configured MobileCore. It
 * checks the application, log level, app id, wrapper type and the last five extensions in order.
 */
package com.adobe.marketing.mobile

import com.adobe.marketing.mobile.cordova.My3Application

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class My3ApplicationTest {
    @Test
    fun startConfiguresMobileCore() {
        val application = RuntimeEnvironment.getApplication()
        // Printed for inspection only; the assertions below decide the result.
        println("${application.javaClass.simpleName} started: log level ${MobileCore.logLevel}, app id ${MobileCore.appId}, " +
            "wrapper ${MobileCore.wrapperType}, extensions ${MobileCore.extensions}")
        assertTrue(application is My3Application)
        assertSame(application, MobileCore.application)
        assertEquals(LoggingMode.DEBUG, MobileCore.logLevel)
        assertEquals("my3-app-id", MobileCore.appId)
        assertEquals(WrapperType.CORDOVA, MobileCore.wrapperType)
        // takeLast(5) allows other extensions earlier in the list but requires these five, in this
        // order, at the end.
        assertEquals(listOf("Identity", "Lifecycle", "Signal", "Assurance", "Analytics"), MobileCore.extensions.takeLast(5))
    }
}
