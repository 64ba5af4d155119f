package carmode

import android.os.Bundle
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.data.objects.PodcastEpisode
import com.garlano.mytunerlib.TestHostActivity
import navigation.NavigationHelper
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** Car mode's podcast page, opened as car mode opens it (code 23 with PODCAST_ID), on the stub server's podcast. */
@RunWith(RobolectricTestRunner::class)
class CarModePodcastEpisodesTest {
    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubServer.start(0) }
        @AfterClass @JvmStatic fun stopServer() = StubServer.stop()
    }

    class Host : TestHostActivity() {
        val episodes = ArrayList<PodcastEpisode>()
        override val containerId get() = R.id.car_mode_container
        override fun onEpisodeSelected(episode: PodcastEpisode) { episodes.add(episode) }
    }

    @Test
    fun listsThePodcastsEpisodesAndPlaysOne() {
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        NavigationHelper.openFragment(host, R.id.car_mode_container, 23, true, true, Bundle().apply { putLong("PODCAST_ID", 2001) })
        val looper = shadowOf(Looper.getMainLooper())
        looper.idle()
        val view = host.supportFragmentManager.findFragmentById(R.id.car_mode_container)!!.requireView()
        val list = view.findViewById<RecyclerView>(R.id.car_mode_podcast_episodes_rv)
        val deadline = System.currentTimeMillis() + 10_000
        while ((list.adapter?.itemCount ?: 0) < 2 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            looper.idleFor(java.time.Duration.ofMillis(20))
        }
        list.apply { measure(0, 0); layout(0, 0, 800, 2000) }
        assertEquals("Tech Talk", view.findViewById<TextView>(R.id.car_mode_podcast_episodes_title_tv).text.toString())
        fun row(i: Int) = list.findViewHolderForAdapterPosition(i)!!.itemView
        val titles = (0 until list.adapter!!.itemCount).map { row(it).findViewById<TextView>(R.id.tv_title_basic_navigation_item_vertical_list_row).text.toString() }
        assertEquals(setOf("Phones of the year", "Home networks"), titles.toSet())

        row(titles.indexOf("Home networks")).performClick()
        assertTrue(host.episodes.single().streamUrl!!.endsWith("/media/episode-3002.wav"))
    }
}
