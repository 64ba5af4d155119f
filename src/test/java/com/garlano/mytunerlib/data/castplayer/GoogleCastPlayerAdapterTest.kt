/*
 * Checks that GoogleCastPlayerAdapter, built with no cast session present, reports one error
 * through its error listener when prepareAsync is called, never calls the prepared listener, and
 * is not playing.
 */
package com.garlano.mytunerlib.data.castplayer

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class GoogleCastPlayerAdapterTest {

    @Test
    fun withoutACastSessionTheItemIsNotLoadedAndAnErrorIsReported() {
        val player = GoogleCastPlayerAdapter(RuntimeEnvironment.getApplication(), true)
        val errors = mutableListOf<Int>()
        var prepared = false
        player.setOnErrorListener { what, _ -> errors += what; true }
        player.setOnPreparedListener { prepared = true }
        player.setDataSource("http://radio.example/live.mp3", "Radio", "Live", "http://radio.example/logo.png", 0)
        player.prepareAsync()

        // No looper is idled before this check, so the error must come during prepareAsync itself;
        // exactly one error, with what equal to 0.
        assertEquals(listOf(0), errors)
        assertFalse(prepared)
        assertFalse(player.isPlaying)
    }
}
