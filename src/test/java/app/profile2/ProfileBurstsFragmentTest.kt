package app.profile2

import com.garlano.itunerpro.R
import com.garlano.mytunerlib.TestHostActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The profile's bursts section: the app's graph injects it, and its keyword entry opens the host's keyword screen. */
@RunWith(RobolectricTestRunner::class)
class ProfileBurstsFragmentTest {

    class Host : TestHostActivity(), ProfileBurstsFragment.SelectionListener {
        var keywordRequests = 0
        override fun onKeywordsClicked() {
            keywordRequests++
        }
    }

    @Test
    fun keywordEntryOpensTheKeywordScreen() {
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        val fragment = ProfileBurstsFragment()
        host.supportFragmentManager.beginTransaction().add(R.id.main_container_frame, fragment).commitNow()

        fragment.requireView().findViewById<android.view.View>(R.id.profile_bursts_keywords_tv).performClick()
        assertEquals(1, host.keywordRequests)
    }
}
