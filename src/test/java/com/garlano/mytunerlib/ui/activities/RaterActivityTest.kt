package com.garlano.mytunerlib.ui.activities

import android.os.Looper
import android.view.View
import com.garlano.itunerpro.R
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The rater, with its preferences from the app's graph: "no" to the enjoy question marks the app
 * rated, so the rater is off from then on, and the screen closes.
 */
@RunWith(RobolectricTestRunner::class)
class RaterActivityTest {

    @Test
    fun notEnjoyingMarksTheAppRatedAndCloses() {
        val rater = Robolectric.buildActivity(RaterActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(rater.preferences.isRaterEnabled())

        rater.findViewById<View>(R.id.tv_rater_no).performClick()

        assertFalse(rater.preferences.isRaterEnabled())
        assertTrue(rater.isFinishing)
    }
}
