/*
 * Downloads a podcast episode through the app's own screens, then checks that it appears in the
 * podcasts tab's downloaded list. Before the main screen starts, downloads over mobile data are
 * allowed and the storage permissions are granted. The flow opens the first podcast in the popular
 * row and taps the download control of the episode at position 1. It then waits on the download
 * manager, pops back, and opens the tab's row at position 4.
 */
package app.podcasts.home

import android.Manifest
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper
import com.garlano.mytunerlib.openTab
import com.garlano.mytunerlib.screen
import com.garlano.mytunerlib.shownList
import com.garlano.mytunerlib.startMain
import com.garlano.mytunerlib.waitFor
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import viewholders.PodcastDetailItemHolder

/** An episode's download, started from its row in a podcast's page, and the podcasts tab's downloaded episodes' list. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "pt-rPT") // a device in Portugal: the app detects its country
class DownloadedPodcastsTest {
    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubServer.start(0) }
        @AfterClass @JvmStatic fun stopServer() = StubServer.stop()
    }

    @Test
    fun anEpisodeDownloadedFromItsRowIsListedAsDownloaded() {
        val app = RuntimeEnvironment.getApplication()
        val prefs = PreferencesHelper(app)
        prefs.setCanUseDataToDownload(true) // the settings' "download over mobile data"
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val main = startMain()
        main.openTab(R.id.navigation_podcasts)
        // Waits until the view exists and the popular row's adapter has items, since the tiles
        // read next come from that adapter.
        waitFor { (main.screen() as? PodcastsHomeFragment)?.let { it.view != null && it.popularRowRender.adapter.itemCount > 0 } == true }
        val tiles = main.shownList<PodcastsHomeFragment>(R.id.rv_list_fragment_base_tab).findViewHolderForAdapterPosition(0)!!.itemView
            .findViewById<RecyclerView>(R.id.base_tab_popular_rv)
        // The nested row gets an exact 2000 by 400 size and its own layout pass so its children
        // exist; without this, getChildAt(0) would find no tile.
        tiles.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        tiles.layout(0, 0, 2000, 400)
        tiles.getChildAt(0).performClick()

        // the podcast's page; a tap on the download icon of its newest episode
        val episodes = main.shownList<PodcastDetailsFragment>(R.id.podcast_details_recycler_view, 3)
        // The cast fails the test if position 1 holds a different kind of row.
        val holder = episodes.findViewHolderForAdapterPosition(1) as PodcastDetailItemHolder
        assertEquals("Home networks", holder.titleText.text.toString())
        holder.progressView.performClick()
        // Polls until the manager reports episode 3002 as downloaded; the file check below also
        // requires the file to be non-empty.
        waitFor { main.mDownloadManager.isDownloaded(3002) }
        assertTrue(main.mDownloadManager.isDownloaded(3002))
        assertTrue(main.mDownloadManager.findDownloadedFile(3002)!!.length() > 0)

        // back on the podcasts tab, its downloaded row
        main.supportFragmentManager.popBackStackImmediate()
        // popBackStackImmediate returns the container to the tab, and its view is awaited before
        // the tab's rows are read again.
        waitFor { (main.screen() as? PodcastsHomeFragment)?.view != null }
        // Position 4 of the tab's list is the downloaded row named in the comment above.
        main.shownList<PodcastsHomeFragment>(R.id.rv_list_fragment_base_tab).findViewHolderForAdapterPosition(4)!!.itemView.performClick()
        val list = main.shownList<DownloadedPodcastsFragment>(R.id.rv_navigation_item_list_vertical)
        assertEquals(1, list.adapter!!.itemCount)
        // The list's info text must be GONE once the single downloaded episode is listed.
        assertEquals(View.GONE, main.screen()!!.requireView().findViewById<View>(R.id.generic_list_info_tv).visibility)
        assertEquals("Home networks", list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_title_podcast_episodes).text.toString())
    }
}
