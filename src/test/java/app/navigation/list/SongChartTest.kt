package app.navigation.list

import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.widget.TextView
import app.alarm.ui.SongsFragment
import app.coroutines.PlayerManager
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.bindPlayerService
import com.garlano.mytunerlib.data.objects.Song
import com.garlano.mytunerlib.linkPlayerVolume
import com.garlano.mytunerlib.openTab
import com.garlano.mytunerlib.screen
import com.garlano.mytunerlib.shownList
import com.garlano.mytunerlib.startMain
import com.garlano.mytunerlib.waitFor
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import stubserver.StubServer

/**
 * A song chart of the tops tab (main screen code 10): the tab's local row lists the country's local songs, and a pick is
 * played with the chart as its queue: its preview, found by the song's id on the server (it isn't stored on the device
 * until then), plays and the song is stored for the recents.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "pt-rPT") // a device in Portugal: the app detects its country
class SongChartTest {
    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubServer.start(0) }
        @AfterClass @JvmStatic fun stopServer() = StubServer.stop()
    }

    @Test
    fun theLocalChartListsTheCountrysLocalSongsAndAPickPlaysWithTheChartAsQueue() {
        val context = RuntimeEnvironment.getApplication() as MyTunerApp
        val service = bindPlayerService()
        val main = startMain(service)
        main.linkPlayerVolume()
        main.openTab(R.id.navigation_tops)
        main.shownList<SongsFragment>(R.id.rv_list_fragment_base_tab, 5).findViewHolderForAdapterPosition(4)!!.itemView.performClick()

        val list = main.shownList<SearchMusicNavigationItemFragment>(R.id.rv_navigation_item_list_vertical)
        assertEquals(context.getString(R.string.TRANS_MENU_ROW_TOPS_LOCAL),
            main.screen()!!.requireView().findViewById<TextView>(R.id.tv_title_vertical_list_top_navigation_item).text.toString())
        fun title(i: Int) = list.findViewHolderForAdapterPosition(i)!!.itemView
            .findViewById<TextView>(R.id.tv_title_basic_navigation_item_vertical_list_row).text.toString()
        assertEquals(listOf("Summer Lights", "Fado do Mar"), (0 until list.adapter!!.itemCount).map { title(it) })

        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val player = PlayerManager.instance!!
        waitFor { player.currentItem.value is Song }
        assertEquals("Fado do Mar", (player.currentItem.value as Song).title)
        assertEquals(listOf("Summer Lights", "Fado do Mar"), player.playlist.map { (it as Song).title })

        // the command the main screen sent, reaching the service's session (Robolectric's session doesn't pass it on);
        // Robolectric's media player stands in for the device's and knows the server's preview, a second long
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(System.getProperty(StubServer.BASE_URL_PROPERTY) + "/media/song-5003.wav"),
            ShadowMediaPlayer.MediaInfo(1000, 0))
        service.MediaSessionCallback().onCommand("COMMAND_PLAY_NEW_ITEM", main.bundleFactory.toBundle(player.currentItem.value!!, false), null)
        val controller = MediaControllerCompat(service, service.sessionToken!!)
        waitFor { controller.playbackState?.state == PlaybackStateCompat.STATE_PLAYING }
        assertEquals(PlaybackStateCompat.STATE_PLAYING, controller.playbackState?.state)
        waitFor { context.session!!.topsDao.load(5003L) != null }
        assertNotNull(context.session!!.topsDao.load(5003L))
    }
}
