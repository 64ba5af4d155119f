/*
 * Drives the app from the main screen into the podcasts tab and taps the first tile of its
 * top-podcasts row. It then checks the details screen that opens: its id argument, its header
 * title and its two episode rows in order. Finally it taps the second episode row and checks that
 * the player's current item becomes that episode. Each step relies on the state the step before it
 * produced, so the order of taps and waits cannot change.
 */
package app.podcasts.home

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.coroutines.PlayerManager
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.data.objects.PodcastEpisode
import com.garlano.mytunerlib.linkPlayerVolume
import com.garlano.mytunerlib.openTab
import com.garlano.mytunerlib.screen
import com.garlano.mytunerlib.shownList
import com.garlano.mytunerlib.startMain
import com.garlano.mytunerlib.waitFor
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubserver.StubServer

/** A podcast's page, opened from its tile in the podcasts tab (code 12 with the podcast's id), on the stub server's podcast, and an episode of it played. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "pt-rPT") // a device in Portugal: the app detects its country
class PodcastDetailsFragmentTest {
    /**
     * One stub server serves every test of the class. It is started once before the first test and
     * stopped after the last.
     */
    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubServer.start(0) }
        @AfterClass @JvmStatic fun stopServer() = StubServer.stop()
    }

    @Test
    fun aTopPodcastsTileOpensThePodcastAndAnEpisodePickedPlays() {
        val main = startMain()
        main.linkPlayerVolume()
        main.openTab(R.id.navigation_podcasts)
        // The tile row is read only once the fragment has a view and its popular row has items.
        // Before that, the view holder lookup below can return null and its !! throws.
        waitFor { (main.screen() as? PodcastsHomeFragment)?.let { it.view != null && it.popularRowRender.adapter.itemCount > 0 } == true }
        val tiles = main.shownList<PodcastsHomeFragment>(R.id.rv_list_fragment_base_tab).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<RecyclerView>(R.id.base_tab_popular_rv)
        // Measuring and laying out the nested tile list at 2000 by 400 pixels lets it create child
        // views, so getChildAt(0) finds the first tile to click.
        tiles.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        tiles.layout(0, 0, 2000, 400)
        tiles.getChildAt(0).performClick()

        val list = main.shownList<PodcastDetailsFragment>(R.id.podcast_details_recycler_view, 3)
        assertEquals(2001L, main.screen()!!.requireArguments().getLong("podcast_details_id_bundle_key"))
        assertEquals(3, list.adapter!!.itemCount) // the podcast, then its two episodes, newest first
        assertEquals("Tech Talk", list.findViewHolderForAdapterPosition(0)!!.itemView
            .findViewById<TextView>(R.id.tv_title_podcast_detail_top).text.toString())
        assertEquals(listOf("Home networks", "Phones of the year"), (1..2).map { list.findViewHolderForAdapterPosition(it)!!.itemView
            .findViewById<TextView>(R.id.podcast_details_item_title_text_view).text.toString() })

        // an episode picked plays
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        // The !! fails if the player singleton does not exist after the click. The wait then lasts
        // until its current item is a podcast episode and not any other kind of item.
        val player = PlayerManager.instance!!
        waitFor { player.currentItem.value is PodcastEpisode }
        assertEquals("Phones of the year", (player.currentItem.value as PodcastEpisode).title)
    }
}
