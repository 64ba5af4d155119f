package app.podcasts.home

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.PlayerCallback
import app.navigation.list.PodcastsNavigationItemFragment
import app.navigation.list.TopNavigationItemFragment
import app.norvinia.BurstProvider
import app.norvinia.requestPlaylistsInfoUpdate
import app.rows.RowImageLoader
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper
import com.garlano.mytunerlib.data.objects.MyBurst
import com.garlano.mytunerlib.data.objects.PodcastEpisode
import com.garlano.mytunerlib.data.objects.Radio
import com.garlano.mytunerlib.data.objects.Song
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** The podcasts tab (code 7), the podcasts list its top row opens (code 8), and the bursts list its bursts row opens (code 29). */
@RunWith(RobolectricTestRunner::class)
class PodcastsTabTest {
    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubServer.start(0) }
        @AfterClass @JvmStatic fun stopServer() = StubServer.stop()
    }

    class Host : AppCompatActivity(), PlayerCallback, RowImageLoader, PodcastsHomeFragment.PodcastsFragmentSelectionInterface {
        val picks = ArrayList<String>()
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(R.style.AppTheme)
            super.onCreate(savedInstanceState)
            setContentView(FrameLayout(this).apply { id = R.id.main_container_frame })
        }
        override fun onRadioSelected(radio: Radio, sourceTab: String) {}
        override fun onSongSelected(song: Song, queue: List<Song?>?) {}
        override fun onBurstSelected(burst: MyBurst) {}
        override fun onEpisodeSelected(episode: PodcastEpisode) {}
        override fun onFavoriteAdded(itemId: Long) { picks.add("playlist $itemId") }
        override fun onFavoriteRemoved(itemId: Long) { picks.add("podcast $itemId") }
        override fun onMostPopularSelected(stateId: Long) {}
        override fun onPopularSelected() {}
        override fun onNearbyRadiosSelected() { picks.add("top podcasts") }
        override fun onNewRadiosSelected() { picks.add("bursts") }
        override fun onSeeAllInProgress() { picks.add("in progress") }
        override fun onSeeAllNewEpisodes() { picks.add("new episodes") }
        override fun onSeeAllPopular() { picks.add("popular") }
        override fun onSeeAllDownloaded() { picks.add("downloaded") }
    }

    /** Shows [fragment] in a new host and idles up to 10 s, until [list] has items; returns the host and the list laid out. */
    private fun show(fragment: Fragment, list: Int, done: (RecyclerView) -> Boolean = { it.adapter!!.itemCount > 0 }): Pair<Host, RecyclerView> {
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(R.id.main_container_frame, fragment).commitNow()
        val looper = shadowOf(Looper.getMainLooper())
        val deadline = System.currentTimeMillis() + 10_000
        while (!done(fragment.requireView().findViewById(list)) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            looper.idleFor(java.time.Duration.ofMillis(20))
        }
        return host to fragment.requireView().findViewById<RecyclerView>(list).apply { measure(0, 0); layout(0, 0, 480, 2000) }
    }

    private fun RecyclerView.row(i: Int) = findViewHolderForAdapterPosition(i)!!.itemView
    private fun RecyclerView.tiles(): RecyclerView = row(0).findViewById<RecyclerView>(R.id.base_tab_popular_rv).apply {
        measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        layout(0, 0, 2000, 400)
    }

    @Test
    fun thePodcastsTabShowsTheTopPodcastsAndItsRows() {
        val context = RuntimeEnvironment.getApplication()
        PreferencesHelper(context).setCurrentCountry(1, "PT")
        val tab = PodcastsHomeFragment()
        val (host, list) = show(tab, R.id.rv_list_fragment_base_tab) { tab.popularRowRender.adapter.itemCount > 0 }

        val tiles = list.tiles()
        assertEquals(listOf("Tech Talk", "Code Hour"),
            (0 until tiles.childCount).map { tiles.getChildAt(it).findViewById<TextView>(R.id.popular_item_title_tv).text.toString() })
        assertEquals(listOf(R.string.TRANS_PODCASTS_NEW_EPISODES, R.string.TRANS_PODCASTS_IN_PROGRESS, R.string.TRANS_DOWNLOADED_PODCASTS).map { context.getString(it) },
            (2..4).map { list.row(it).findViewById<TextView>(R.id.tv_title_only_title_stations_fragment).text.toString() })

        tiles.getChildAt(0).performClick()
        list.row(0).findViewById<View>(R.id.base_tab_popular_show_all_btn).performClick()
        list.row(1).findViewById<View>(R.id.base_tab_popular_show_all_btn).performClick()
        (2..4).forEach { list.row(it).performClick() }
        assertEquals(listOf("podcast 2001", "top podcasts", "bursts", "new episodes", "in progress", "downloaded"), host.picks)
    }

    @Test
    fun theTopPodcastsListShowsTheServersTop() {
        PreferencesHelper(RuntimeEnvironment.getApplication()).setCurrentCountry(1, "PT")
        // what the podcasts tab's top row opens
        val fragment = PodcastsNavigationItemFragment().apply { arguments = Bundle().apply { putInt("filter_selected_origin_key", 4) } }
        val (host, list) = show(fragment, R.id.rv_navigation_item_list_vertical)

        assertEquals(listOf("Tech Talk", "Code Hour"),
            (0 until list.adapter!!.itemCount).map { list.row(it).findViewById<TextView>(R.id.tv_title_basic_navigation_item_vertical_list_row).text.toString() })
        list.row(1).performClick()
        assertEquals(listOf("podcast 2003"), host.picks)
    }

    @Test
    fun theBurstsListShowsTheProvidersPlaylists() {
        val context = RuntimeEnvironment.getApplication()
        runBlocking { BurstProvider(context, PreferencesHelper(context)).requestPlaylistsInfoUpdate() }
        // what the podcasts tab's bursts row opens
        val fragment = TopNavigationItemFragment().apply { arguments = Bundle().apply { putInt("filter_selected_origin_key", 4) } }
        val (host, list) = show(fragment, R.id.rv_navigation_item_list_vertical)

        assertEquals(6, list.adapter!!.itemCount) // each section's title, then its playlists: "For You" first, then the server's two
        assertEquals("For You", list.row(1).findViewById<TextView>(R.id.tv_title_basic_navigation_item_vertical_list_row).text.toString())
        list.row(1).performClick()
        assertEquals(listOf("playlist -11"), host.picks)
    }
}
