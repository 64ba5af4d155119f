/*
 * Adds podcast 2001 as a favourite through UserSelectedEntityManager, then opens car mode,
 * switches to the favourites headline, opens the only podcast there and plays one of its episodes.
 * The manager's coroutine scope is waited on before and after the favourite is added, so the
 * start-up sync cannot replace it. The finally block runs updateFavorite on each podcast
 * favourite, whether or not the checks passed.
 */
package carmode

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.coroutines.PlayerManager
import app.coroutines.UserSelectedEntityManager
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.data.objects.PodcastEpisode
import com.garlano.mytunerlib.linkPlayerVolume
import com.garlano.mytunerlib.startMain
import com.garlano.mytunerlib.ui.activities.CarModeActivity
import com.garlano.mytunerlib.waitFor
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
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

/** Car mode's podcast page (code 23): a favourite podcast on the favourites headline opens its episodes, and one plays. */
@RunWith(RobolectricTestRunner::class)
class CarModePodcastEpisodesTest {
    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubServer.start(0) }
        @AfterClass @JvmStatic fun stopServer() = StubServer.stop()
    }

    /**
     * Lays the list out 800 wide and [height] high so rows get holders, then returns every row's
     * view. A height too small for all rows leaves some holders null, and the !! throws. Episodes
     * use 2000 so both fit.
     */
    private fun RecyclerView.rows(height: Int): List<View> {
        measure(0, 0); layout(0, 0, 800, height)
        return (0 until (adapter?.itemCount ?: 0)).map { findViewHolderForAdapterPosition(it)!!.itemView }
    }

    /**
     * Text of the TextView [id] inside a row.
     */
    private fun View.title(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun aFavouritePodcastListsItsEpisodesAndPlaysOne() {
        val main = startMain()
        main.linkPlayerVolume()
        val manager = UserSelectedEntityManager.instance!! // as the main screen made it
        // Settled means no child job of the manager's scope is still active; waitFor gives up
        // after 30 seconds without failing, so a later assertion fails instead.
        val settled = { waitFor { manager.scope.coroutineContext[Job]!!.children.none { it.isActive } } }
        settled() // its start-up sync puts the server's favourites in place of the device's
        // join waits only for the job addFavoriteById returns.
        runBlocking { manager.addFavoriteById(2001, 1, true).join() }
        settled() // the favourite is stored by a job of its own
        try {
            main.findViewById<View>(R.id.action_bar_car_mode_iv).performClick()
            val car = Robolectric.buildActivity(CarModeActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
            val list = car.findViewById<RecyclerView>(R.id.car_mode_rv)
            waitFor { (list.adapter?.itemCount ?: 0) > 0 } // the first headline's stations
            car.findViewById<View>(R.id.textViewFav).performClick()
            // Waits for the titles to be exactly ["Tech Talk"], not merely non-empty, because the
            // station rows of the first headline are still shown right after the click.
            waitFor { list.rows(480).map { it.title(R.id.car_mode_item_title_tv) } == listOf("Tech Talk") }
            val podcast = list.rows(480).single()
            assertEquals("Tech Talk", podcast.title(R.id.car_mode_item_title_tv))

            podcast.performClick()
            // The click's fragment transaction runs on the main looper; idling it puts the page
            // into car_mode_container before findFragmentById looks.
            shadowOf(android.os.Looper.getMainLooper()).idle()
            val page = car.supportFragmentManager.findFragmentById(R.id.car_mode_container)!!.requireView()
            assertEquals("Tech Talk", page.findViewById<TextView>(R.id.car_mode_podcast_episodes_title_tv).text.toString())
            val episodeList = page.findViewById<RecyclerView>(R.id.car_mode_podcast_episodes_rv)
            // At least two episodes must load; the set comparison below ignores their order.
            waitFor { (episodeList.adapter?.itemCount ?: 0) >= 2 }
            val episodes = episodeList.rows(2000)
            val titles = episodes.map { it.title(R.id.tv_title_basic_navigation_item_vertical_list_row) }
            assertEquals(setOf("Phones of the year", "Home networks"), titles.toSet())

            episodes[titles.indexOf("Home networks")].performClick()
            // currentItem is read straight after the click with no wait, so the click must set it
            // on the main thread; the stream URL must end with the episode's media path.
            val playing = PlayerManager.instance!!.currentItem.value as PodcastEpisode
            assertTrue(playing.streamUrl!!.endsWith("/media/episode-3002.wav"))
        } finally {
            runBlocking { manager.getPodcastFavorites().forEach { manager.updateFavorite(it).join() } } // off the shared server again
        }
    }
}
