package app.navigation.list

import android.os.Bundle
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper
import com.garlano.mytunerlib.data.objects.Song
import com.garlano.mytunerlib.TestHostActivity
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

/** A song chart of the tops tab (main screen code 10): the local chart the main screen asks for (origin 7) lists the country's local songs, and a pick is played with the chart as its queue. */
@RunWith(RobolectricTestRunner::class)
class SongChartTest {
    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubServer.start(0) }
        @AfterClass @JvmStatic fun stopServer() = StubServer.stop()
    }

    class Host : TestHostActivity() {
        val played = ArrayList<Pair<Song, List<Song?>?>>()
        override fun onSongSelected(song: Song, queue: List<Song?>?) { played.add(song to queue) }
    }

    @Test
    fun theLocalChartListsTheCountrysLocalSongs() {
        PreferencesHelper(RuntimeEnvironment.getApplication()).setCurrentCountry(1, "PT")
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        // what the main screen opens for the tops tab's local row
        val fragment = SearchMusicNavigationItemFragment().apply {
            arguments = Bundle().apply { putInt("filter_selected_origin_key", 7) }
        }
        host.supportFragmentManager.beginTransaction().add(R.id.main_container_frame, fragment).commitNow()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.rv_navigation_item_list_vertical)
        val looper = shadowOf(Looper.getMainLooper())
        val deadline = System.currentTimeMillis() + 10_000
        while ((list.adapter?.itemCount ?: 0) == 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            looper.idleFor(java.time.Duration.ofMillis(20))
        }
        assertEquals(host.getString(R.string.TRANS_MENU_ROW_TOPS_LOCAL),
            fragment.requireView().findViewById<TextView>(R.id.tv_title_vertical_list_top_navigation_item).text.toString())
        list.measure(0, 0); list.layout(0, 0, 480, 800)
        fun title(i: Int) = list.findViewHolderForAdapterPosition(i)!!.itemView
            .findViewById<TextView>(R.id.tv_title_basic_navigation_item_vertical_list_row).text.toString()
        assertEquals(listOf("Summer Lights", "Fado do Mar"), (0 until list.adapter!!.itemCount).map { title(it) })

        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val (song, queue) = host.played.single()
        assertEquals("Fado do Mar", song.title)
        assertEquals(listOf("Summer Lights", "Fado do Mar"), queue!!.map { it!!.title })
    }
}
