package app.podcasts.home

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.coroutines.UserSelectedEntityManager
import app.coroutines.loadRecents
import app.network.result.SimpleApiResult
import app.onboarding2.OnboardingCalendarFragment
import app.viewmodels.SplashViewModel
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.TestHostActivity
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** The podcasts tab's episode lists, each hosted as the main screen hosts it, on the stub server's podcasts. */
@RunWith(RobolectricTestRunner::class)
class PodcastsHomeListsTest {
    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubServer.start(0) }
        @AfterClass @JvmStatic fun stopServer() = StubServer.stop()
    }

    class Host : TestHostActivity() {
    }

    private val app = RuntimeEnvironment.getApplication() as MyTunerApp
    private val splash = OnboardingCalendarFragment().also { app.androidInjector().inject(it) }
        .viewModelFactory.create(SplashViewModel::class.java)

    /** Shows [fragment] in a new host and idles up to 10 s, until [done]. */
    private fun show(fragment: Fragment, done: (View) -> Boolean): View {
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(R.id.main_container_frame, fragment).commitNow()
        val looper = shadowOf(Looper.getMainLooper())
        val deadline = System.currentTimeMillis() + 10_000
        while (!done(fragment.requireView()) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            looper.idleFor(java.time.Duration.ofMillis(20))
        }
        return fragment.requireView()
    }

    @Test
    fun anEpisodeHalfHeardIsListedInProgress() = runBlocking {
        app.session // the database, as the app's start opens it
        val podcast = (splash.mainRepo.requestPodcastDetails(2001) as SimpleApiResult.Ok).value
        val episode = (splash.mainRepo.requestPodcastEpisodes(podcast) as SimpleApiResult.Ok).value.first { it.title == "Phones of the year" }
        episode.currentTime = 300_000 // as the player stores it when paused at 5 of 10 minutes
        splash.podcastsRepository.updatePodcastEpisodeTime(episode, 600_000)
        repeat(100) { if (splash.mainRepo.requestInProgressEpisodes().isEmpty()) Thread.sleep(50) } // the store is written on another thread

        val list = show(InProgressPodcastsFragment()) { it.findViewById<RecyclerView>(R.id.rv_navigation_item_list_vertical).adapter!!.itemCount > 0 }
            .findViewById<RecyclerView>(R.id.rv_navigation_item_list_vertical).apply { measure(0, 0); layout(0, 0, 480, 800) }
        assertEquals(1, list.adapter!!.itemCount)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Phones of the year", row.findViewById<TextView>(R.id.podcast_in_progress_episode_title_tv).text.toString())
    }

    @Test
    fun aFavouritePodcastWithoutEpisodesThisWeekShowsNoNewEpisodes() = runBlocking {
        assertTrue(splash.mainRepo.registerDevice())
        val manager = with(splash) {
            UserSelectedEntityManager(preferencesHelper, appContext, mainRepo, localRepo, podcastsRepository, radiosRepository, broadcastSenderManager)
        }.also { it.loadRecents() } // as the splash screen makes it
        val podcast = (splash.mainRepo.requestPodcastDetails(2001) as SimpleApiResult.Ok).value
        manager.addFavorite(podcast, true).join()
        assertTrue(manager.isFavorite(2001, 1))
        try {
            // the server's episodes of the podcast are from 2024: none falls in the last seven days
            val view = show(NewEpisodesFragment()) { it.findViewById<View>(R.id.navigation_item_list_progress_bar).visibility == View.GONE }
            assertEquals(View.GONE, view.findViewById<View>(R.id.navigation_item_list_progress_bar).visibility)
            assertEquals(View.VISIBLE, view.findViewById<TextView>(R.id.generic_list_info_tv).visibility)
        } finally {
            manager.updateFavorite(manager.getPodcastFavorites().single()).join() // off the shared server again
        }
    }
}
