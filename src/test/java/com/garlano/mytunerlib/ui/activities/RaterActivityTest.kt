package com.garlano.mytunerlib.ui.activities

import android.content.Intent
import android.os.Looper
import android.view.View
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper
import com.garlano.mytunerlib.startMain
import com.garlano.mytunerlib.waitFor
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/**
 * The rater, opened by the main screen when the player reports a play and the server's rater settings allow it:
 * "no" to the enjoy question marks the app rated, so the rater is off from then on, and the screen closes.
 */
@RunWith(RobolectricTestRunner::class)
class RaterActivityTest {
    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubServer.start(0) }
        @AfterClass @JvmStatic fun stopServer() = StubServer.stop()
    }

    @Test
    fun aPlayAfterEnoughPlaysOpensTheRaterAndNotEnjoyingClosesIt() {
        val app = RuntimeEnvironment.getApplication() as MyTunerApp
        val prefs = PreferencesHelper(app)
        // the tenth session, four stations played in it (the server's settings: 5 sessions, more than 3 plays)
        prefs.putLong(app.getString(R.string.pref_key_other_session_count), 10)
        prefs.putInt(prefs.playCountKey, 4)
        val main = startMain()
        waitFor { app.appSettings != null }

        // what the playback service sends as a station starts playing
        main.mBroadcastSenderManager.sendBroadcast(Intent("show-rater"))
        shadowOf(Looper.getMainLooper()).idle()
        val started = generateSequence { shadowOf(main).nextStartedActivity }.lastOrNull()
        assertEquals(RaterActivity::class.java.name, started?.component?.className)

        val rater = Robolectric.buildActivity(RaterActivity::class.java, started).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(rater.preferences.isRaterEnabled())
        rater.findViewById<View>(R.id.tv_rater_no).performClick()
        assertFalse(rater.preferences.isRaterEnabled())
        assertTrue(rater.isFinishing)
    }
}
