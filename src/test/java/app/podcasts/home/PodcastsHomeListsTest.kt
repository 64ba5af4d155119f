package app.podcasts.home

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.network.result.SimpleApiResult
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.registerWithRecents
import com.garlano.mytunerlib.splashViewModel
import com.garlano.mytunerlib.openTab
import com.garlano.mytunerlib.screen
import com.garlano.mytunerlib.shownList
import com.garlano.mytunerlib.startMain
import com.garlano.mytunerlib.ui.activities.MainActivity
import com.garlano.mytunerlib.waitFor
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import stubserver.StubServer

/** The podcasts tab's episode lists, each opened from its row of the tab, on the stub server's podcasts. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "pt-rPT") // a device in Portugal: the app detects its country
class PodcastsHomeListsTest {
    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubServer.start(0) }
        @AfterClass @JvmStatic fun stopServer() = StubServer.stop()
    }

    private val app = RuntimeEnvironment.getApplication() as MyTunerApp
    private val splash = splashViewModel()

    /** Starts the main screen, opens its podcasts tab, taps the tab's row [row], and returns the screen shown once it is a [T] and [done]. */
    private inline fun <reified T : androidx.fragment.app.Fragment> openFromPodcastsTab(row: Int, crossinline done: (View) -> Boolean): View {
        val main = startMain()
        main.openTab(R.id.navigation_podcasts)
        main.shownList<PodcastsHomeFragment>(R.id.rv_list_fragment_base_tab, 5).findViewHolderForAdapterPosition(row)!!.itemView.performClick()
        waitFor { (main.screen() as? T)?.view?.let(done) == true }
        return main.screen()!!.requireView()
    }

    @Test
    fun anEpisodeHalfHeardIsListedInProgress() = runBlocking {
        app.session // the database, as the app's start opens it
        val podcast = (splash.mainRepo.requestPodcastDetails(2001) as SimpleApiResult.Ok).value
        val episode = (splash.mainRepo.requestPodcastEpisodes(podcast) as SimpleApiResult.Ok).value.first { it.title == "Phones of the year" }
        episode.currentTime = 300_000 // as the player stores it when paused at 5 of 10 minutes
        splash.podcastsRepository.updatePodcastEpisodeTime(episode, 600_000)
        repeat(100) { if (splash.mainRepo.requestInProgressEpisodes().isEmpty()) Thread.sleep(50) } // the store is written on another thread

        val view = openFromPodcastsTab<InProgressPodcastsFragment>(3) { it.findViewById<RecyclerView>(R.id.rv_navigation_item_list_vertical).adapter!!.itemCount > 0 }
        val list = view.findViewById<RecyclerView>(R.id.rv_navigation_item_list_vertical).apply { measure(0, 0); layout(0, 0, 480, 800) }
        assertEquals(1, list.adapter!!.itemCount)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Phones of the year", row.findViewById<TextView>(R.id.podcast_in_progress_episode_title_tv).text.toString())
        // its back arrow goes back to the podcasts tab
        val main = FragmentManager.findFragment<Fragment>(view).requireActivity() as MainActivity
        view.findViewById<View>(R.id.generic_list_back_arrow).performClick()
        waitFor { main.screen() is PodcastsHomeFragment }
        assertTrue(main.screen() is PodcastsHomeFragment)
    }

    @Test
    fun aFavouritePodcastWithoutEpisodesThisWeekShowsNoNewEpisodes() = runBlocking {
        val manager = splash.registerWithRecents()
        val podcast = (splash.mainRepo.requestPodcastDetails(2001) as SimpleApiResult.Ok).value
        manager.addFavorite(podcast, true).join()
        assertTrue(manager.isFavorite(2001, 1))
        try {
            // the server's episodes of the podcast are from 2024: none falls in the last seven days
            val view = openFromPodcastsTab<NewEpisodesFragment>(2) { it.findViewById<View>(R.id.navigation_item_list_progress_bar).visibility == View.GONE }
            assertEquals(View.GONE, view.findViewById<View>(R.id.navigation_item_list_progress_bar).visibility)
            assertEquals(View.VISIBLE, view.findViewById<TextView>(R.id.generic_list_info_tv).visibility)
        } finally {
            manager.updateFavorite(manager.getPodcastFavorites().single()).join() // off the shared server again
        }
    }
}
