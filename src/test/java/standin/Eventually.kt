/*
 * Gives the tests a polling wait that fails with IllegalStateException after five seconds.
 */
package standin

import org.robolectric.shadows.ShadowLooper

/** Waits up to five seconds for the condition, running what was posted to the main thread meanwhile. */
fun eventually(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 5000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "condition not met in time" }
        Thread.sleep(20)
        // Without this, callbacks posted to the main thread would never run during the wait.
        ShadowLooper.idleMainLooper()
    }
}
