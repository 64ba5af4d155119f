/*
 * Checks that OnceValue's take gives its value on the first call and null on the second.
 */
package util

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class OnceValueTest {
    @Test
    fun givesItsValueOnce() {
        val event = OnceValue("play")
        assertEquals("play", event.take())
        assertNull(event.take())
    }
}
