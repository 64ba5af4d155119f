/*
 * Opens the profile from the main screen's action-bar icon and finds the bursts section inside the
 * profile page by its tag. It then taps the section's keyword entry and checks that the main
 * container now shows the keyword screen. Each tap is followed by idling the main looper, so the
 * fragment transaction the tap queued has run before anything is looked up.
 */
package app.profile2

import android.os.Looper
import android.view.View
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.startMain
import melrevik.BurstKeywordFragment
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** The profile's bursts section: its keyword entry opens the main screen's keyword screen (code 30). */
@RunWith(RobolectricTestRunner::class)
class ProfileBurstsFragmentTest {
    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubServer.start(0) }
        @AfterClass @JvmStatic fun stopServer() = StubServer.stop()
    }

    @Test
    fun keywordEntryOpensTheKeywordScreen() {
        val main = startMain()
        main.findViewById<View>(R.id.action_bar_view_profile_iv).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val page = main.supportFragmentManager.findFragmentById(R.id.main_container_frame) as ProfilePageFragment
        // The bursts section lives in the page's child fragment manager, not the activity's, so it
        // is found there; the !! fails if the tag is absent.
        val bursts = page.childFragmentManager.findFragmentByTag("MYTUNER_PROFILE_BURST_FRAGMENT")!!

        bursts.requireView().findViewById<View>(R.id.profile_bursts_keywords_tv).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.main_container_frame) is BurstKeywordFragment)
    }
}
