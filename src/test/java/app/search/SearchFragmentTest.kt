package app.search

import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.coroutines.UserSelectedEntityManager
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.data.objects.interfaces.UserSelectedEntity
import com.garlano.mytunerlib.TestHostActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** The search screen (main screen code 11): typed text is sent to the search server and its podcasts are listed. */
@RunWith(RobolectricTestRunner::class)
class SearchFragmentTest {
    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubServer.start(0) }
        @AfterClass @JvmStatic fun stopServer() = StubServer.stop()
    }

    class Host : TestHostActivity(), UserSelectedEntityManager.Listener, SearchHomeFragment.CustomRadioListener {
        override fun onEntityUpdated(entity: UserSelectedEntity?) {}
        override fun onCountChanged(count: Int) {}
        override fun onTimestampChanged(timestamp: Long) {}
        override fun isEnabled() = true
    }

    @Test
    fun searchingListsTheMatchingPodcasts() {
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        val fragment = SearchFragment()
        host.supportFragmentManager.beginTransaction().add(R.id.main_container_frame, fragment).commitNow()
        val looper = shadowOf(Looper.getMainLooper())
        looper.idle()

        fragment.requireView().findViewById<EditText>(R.id.et_search_text_view_search_fragment).setText("tech")
        fragment.requireView().findViewById<android.view.View>(R.id.ib_search_image_button_search_fragment).performClick()

        // The answer comes from the server on other threads; the pager makes its pages once the
        // results screen shows.
        fun podcastList() = fragment.mFragmentSearchResults.childFragmentManager.fragments
            .filterIsInstance<PodcastSearchResultsFragment>().singleOrNull()
            ?.view?.findViewById<RecyclerView>(R.id.recycler_view_search_results)
        val deadline = System.currentTimeMillis() + 10_000
        while ((podcastList()?.adapter?.itemCount ?: 0) == 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            looper.idleFor(java.time.Duration.ofMillis(20))
        }
        val list = podcastList()!!
        assertEquals(1, list.adapter!!.itemCount)
        list.measure(0, 0); list.layout(0, 0, 480, 800)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Tech Talk", row.findViewById<TextView>(R.id.search_navigation_item_title_tv).text.toString())
    }
}
