package app.podcasts.home

import android.os.Bundle
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.coroutines.DownloadManager
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.data.objects.PodcastEpisode
import com.garlano.mytunerlib.TestHostActivity
import navigation.NavigationHelper
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** A podcast's page, opened as the main screen opens it (code 12 with the podcast's id), on the stub server's podcast. */
@RunWith(RobolectricTestRunner::class)
class PodcastDetailsFragmentTest {
    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubServer.start(0) }
        @AfterClass @JvmStatic fun stopServer() = StubServer.stop()
    }

    class Host : TestHostActivity(), DownloadManager.DownloadListener {
        override fun onEpisodeDownloaded(episode: PodcastEpisode) {}
        override fun onDownloadsChanged() {}
        override fun onError() {}
        override fun confirmDelete(episode: PodcastEpisode, callback: () -> Unit) {}
    }

    @Test
    fun showsThePodcastAndItsEpisodes() {
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        NavigationHelper.openFragment(host, R.id.main_container_frame, 12, false, false,
            Bundle().apply { putLong("podcast_details_id_bundle_key", 2001) })
        val looper = shadowOf(Looper.getMainLooper())
        looper.idle()
        val view = host.supportFragmentManager.findFragmentById(R.id.main_container_frame)!!.requireView()
        val list = view.findViewById<RecyclerView>(R.id.podcast_details_recycler_view)
        val deadline = System.currentTimeMillis() + 10_000
        while ((list.adapter?.itemCount ?: 0) < 3 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            looper.idleFor(java.time.Duration.ofMillis(20))
        }
        list.apply { measure(0, 0); layout(0, 0, 480, 2000) }
        assertEquals(3, list.adapter!!.itemCount) // the podcast, then its two episodes, newest first
        assertEquals("Tech Talk", list.findViewHolderForAdapterPosition(0)!!.itemView
            .findViewById<TextView>(R.id.tv_title_podcast_detail_top).text.toString())
        assertEquals("Home networks", list.findViewHolderForAdapterPosition(1)!!.itemView
            .findViewById<TextView>(R.id.podcast_details_item_title_text_view).text.toString())
    }
}
