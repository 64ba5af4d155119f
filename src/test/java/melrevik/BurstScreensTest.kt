/*
 * Opens the burst screens the way the main screen does, with navigation codes 28 and 30, inside a
 * test host activity, and reads their lists against the stub server's burst service. The server
 * runs for the whole class and stops after it. Before each test a new BurstProvider is built and
 * its start job is run to completion with runBlocking. BurstProvider.instance is read when the
 * test object is created and put back after each test. open() attaches the fragment and idles the
 * looper. Each test waits for the list and then lays it out, so view holders exist to read.
 */
package melrevik

import android.os.Bundle
import android.os.Looper
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.norvinia.BurstProvider
import app.norvinia.BurstStartJob
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper
import com.garlano.mytunerlib.data.objects.MyBurst
import com.garlano.mytunerlib.TestHostActivity
import com.garlano.mytunerlib.waitFor
import com.norvinia.library.models.Result
import com.norvinia.library.models.UserPreferences
import kotlinx.coroutines.runBlocking
import navigation.NavigationHelper
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** The burst screens as the main screen opens them (codes 28 and 30), on the stub server's burst service. */
@RunWith(RobolectricTestRunner::class)
class BurstScreensTest {
    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubServer.start(0) }
        @AfterClass @JvmStatic fun stopServer() = StubServer.stop()
    }

    /**
     * Records every burst passed to onBurstSelected, in order, so tests can see which burst the
     * screen started.
     */
    class Host : TestHostActivity() {
        val bursts = ArrayList<MyBurst>()
        override fun onBurstSelected(burst: MyBurst) { bursts.add(burst) }
    }

    /**
     * Read when the test object is created, before startBursts builds a new provider.
     */
    private val before = BurstProvider.instance
    private lateinit var provider: BurstProvider
    private val looper = shadowOf(Looper.getMainLooper())

    @Before fun startBursts() = runBlocking {
        // as the main screen's start makes the provider and runs its start job
        val app = RuntimeEnvironment.getApplication()
        provider = BurstProvider(app, PreferencesHelper(app))
        BurstStartJob(provider).start()
    }

    @After fun restore() { BurstProvider.instance = before }

    /**
     * Code 28 shows the playlist details list. Any other code is read through the vertical
     * navigation list.
     */
    private fun open(code: Int, bundle: Bundle?): Pair<Host, RecyclerView> {
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        NavigationHelper.openFragment(host, R.id.main_container_frame, code, false, false, bundle)
        // Idling runs the pending fragment transaction, so the fragment and its view exist before
        // the lookup.
        looper.idle()
        val view = host.supportFragmentManager.findFragmentById(R.id.main_container_frame)!!.requireView()
        val list = view.findViewById<RecyclerView>(if (code == 28) R.id.podcast_details_recycler_view else R.id.rv_navigation_item_list_vertical)
        return host to list
    }

    @Test
    fun aPlaylistsBurstsAreListedAndPlay() {
        assertEquals(listOf("For You", "Morning Briefing", "Sport Minute"), provider.burstPlaylists.map { it.title })
        val (host, list) = open(28, Bundle().apply { putLong("playlist_details_id_bundle_key", 1) })
        waitFor(10_000) { (list.adapter?.itemCount ?: 0) >= 3 }
        // Measures the list and lays it out at 480 by 2000. Without a layout,
        // findViewHolderForAdapterPosition returns null and the !! below fails.
        list.apply { measure(0, 0); layout(0, 0, 480, 2000) }
        fun title(i: Int) = list.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<TextView>(R.id.burst_item_title_tv).text.toString()
        // the playlist's header, then its bursts; the first one not listened to plays
        assertEquals(listOf("Markets open higher", "Rain expected in Lisbon"), (1..2).map { title(it) })
        // Opening the screen alone has selected exactly one burst, the first in the list.
        assertEquals("Markets open higher", host.bursts.single().title)

        // Clicking the second burst selects it, and its stream URL must end with that burst's
        // media path.
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        assertTrue(host.bursts.last().streamUrl!!.endsWith("/media/burst-9002.wav"))
    }

    @Test
    fun aPickedKeywordIsSavedAndMakesThePersonalPlaylist() {
        val (_, list) = open(30, null)
        waitFor(10_000) { (list.adapter?.itemCount ?: 0) >= 2 }
        list.apply { measure(0, 0); layout(0, 0, 480, 2000) }
        // Position 0 is expected to be the "News" group.
        val news = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("News", news.findViewById<TextView>(R.id.preference_keywords_title_tv).text.toString())
        val keywords = news.findViewById<LinearLayout>(R.id.preference_keywords_container)
        assertEquals(listOf("economy", "weather"), (0 until keywords.childCount).map { (keywords.getChildAt(it) as Button).text.toString() })

        // Clicks the second keyword, "weather".
        keywords.getChildAt(1).performClick()
        // Reads the preferences saved in the provider's library. A result other than Result.Data
        // fails the cast. Returns the keys selected under the "News" group.
        fun saved() = (provider.norviniaLibrary.getUserPreferences() as Result.Data<UserPreferences>).value.preferences
            .first { it.name == "News" }.keys.filter { it.selected }.map { it.key }
        // Waits until the keyword is saved and the provider has made a current playlist from it.
        waitFor(10_000) { saved().isNotEmpty() && provider.currentPlaylist != null }
        assertEquals(listOf("weather"), saved())
        assertEquals(listOf("Rain expected in Lisbon"), provider.currentPlaylist!!.bursts.map { it.title })
    }
}
