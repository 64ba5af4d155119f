package com.garlano.mytunertv.fragments

import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.widget.TextView
import androidx.leanback.widget.ListRow
import com.garlano.mytunertv.R
import com.garlano.mytunertv.TestMyTunerTvApp
import com.garlano.mytunertv.TvScreens
import com.garlano.mytunertv.activities.TvPlayerActivity
import com.garlano.mytunertv.models.TvBaseNavItem
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.StubServer

/** A station card on the browse screen: the player service plays its stream and the player screen opens. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestMyTunerTvApp::class, qualifiers = "television")
class TvPlayerFragmentTest {

    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubServer.start(0) }
    }

    @Test
    fun stationCardPlaysTheStationAndOpensThePlayer() {
        val (activity, host) = TvScreens.launch()
        val browse = TvScreens.browse(host)
        val app = activity.application as TestMyTunerTvApp
        TvScreens.passCommandsToThePlayerService(activity.mediaBrowserConnection.mediaController!!, app)
        val stations = browse.adapter.get(TvScreens.rows(browse.adapter).keys.indexOf("Top stations")) as ListRow
        val station = (0 until stations.adapter.size()).map { stations.adapter.get(it) as TvBaseNavItem }.first { it.title == "LA Pop Hits" }
        browse.onItemViewClickedListener.onItemClicked(null, station, null, stations)

        val service = MediaControllerCompat(app, app.playerService.sessionToken!!)
        TvScreens.waitFor { service.playbackState?.state == PlaybackStateCompat.STATE_PLAYING }
        assertEquals(PlaybackStateCompat.STATE_PLAYING, service.playbackState?.state)

        val player = Robolectric.buildActivity(TvPlayerActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val fragment = player.supportFragmentManager.findFragmentById(R.id.tv_player_fragment) as TvPlayerFragment
        TvScreens.print("player", fragment)
        val title = fragment.requireView().findViewById<TextView>(androidx.leanback.R.id.lb_details_description_title)
        assertEquals("LA Pop Hits", title.text.toString())
    }
}
