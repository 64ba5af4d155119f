package app.podcasts.home

import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.coroutines.DownloadManager
import app.coroutines.startDownloadCoroutine
import app.network.result.SimpleApiResult
import app.onboarding2.OnboardingCalendarFragment
import app.podcast.list.PodcastEpisodeItem
import app.viewmodels.SplashViewModel
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.data.objects.PodcastEpisode
import com.garlano.mytunerlib.TestHostActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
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
import viewholders.PodcastDetailItemHolder

/** An episode's download, started from its row in a podcast's episode list, and the downloaded episodes' list. */
@RunWith(RobolectricTestRunner::class)
class DownloadedPodcastsTest {
    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubServer.start(0) }
        @AfterClass @JvmStatic fun stopServer() = StubServer.stop()
    }

    class Host : TestHostActivity(), DownloadManager.DownloadListener {
        lateinit var manager: DownloadManager
        // as the main screen does once the storage permissions are granted
        override fun onEpisodeDownloaded(episode: PodcastEpisode) {
            CoroutineScope(Dispatchers.Main).launch { manager.startDownloadCoroutine(episode) }
        }
        override fun onDownloadsChanged() {}
        override fun onError() {}
        override fun confirmDelete(episode: PodcastEpisode, callback: () -> Unit) {}
    }

    private val app = RuntimeEnvironment.getApplication() as MyTunerApp
    private val splash = OnboardingCalendarFragment().also { app.androidInjector().inject(it) }
        .viewModelFactory.create(SplashViewModel::class.java)

    private fun idleUntil(done: () -> Boolean) {
        val looper = shadowOf(Looper.getMainLooper())
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            looper.idleFor(java.time.Duration.ofMillis(20))
        }
    }

    @Test
    fun anEpisodeDownloadedFromItsRowIsListedAsDownloaded() = runBlocking {
        app.session // the database, as the app's start opens it
        splash.preferencesHelper.setCanUseDataToDownload(true) // the settings' "download over mobile data"
        val podcast = (splash.mainRepo.requestPodcastDetails(2001) as SimpleApiResult.Ok).value
        val episode = (splash.mainRepo.requestPodcastEpisodes(podcast) as SimpleApiResult.Ok).value.first { it.title == "Home networks" }
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        host.manager = DownloadManager(app, splash.preferencesHelper, splash.podcastsRepository) // as the app's graph makes it

        // the episode's row in the podcast's list; a tap on its download icon
        val item = PodcastEpisodeItem(episode, host, host)
        val holder = PodcastDetailItemHolder(LayoutInflater.from(host).inflate(R.layout.fragment_podcast_details_item, FrameLayout(host), false))
        item.onBindItem(holder, 1)
        holder.progressView.performClick()
        idleUntil { host.manager.isDownloaded(episode.id) }
        assertTrue(host.manager.isDownloaded(episode.id))
        assertTrue(host.manager.findDownloadedFile(episode.id)!!.length() > 0)

        val fragment = DownloadedPodcastsFragment()
        host.supportFragmentManager.beginTransaction().add(R.id.main_container_frame, fragment).commitNow()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.rv_navigation_item_list_vertical)
        idleUntil { list.adapter!!.itemCount > 0 }
        list.apply { measure(0, 0); layout(0, 0, 480, 800) }
        assertEquals(1, list.adapter!!.itemCount)
        assertEquals(View.GONE, fragment.requireView().findViewById<View>(R.id.generic_list_info_tv).visibility)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Home networks", row.findViewById<TextView>(R.id.tv_title_podcast_episodes).text.toString())
    }
}
