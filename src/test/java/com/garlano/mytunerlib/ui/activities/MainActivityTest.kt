package com.garlano.mytunerlib.ui.activities

import android.content.Intent
import android.media.session.MediaController
import android.net.Uri
import android.os.Looper
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import app.alarm.ui.SongsFragment
import app.alarm.ui.StationsFragment
import app.hometab.HomeFragment
import app.podcasts.home.PodcastDetailsFragment
import app.search.SearchFragment
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.bindPlayerService
import com.garlano.mytunerlib.linkPlayerVolume
import com.garlano.mytunerlib.shownList
import com.garlano.mytunerlib.startMain
import com.garlano.mytunerlib.waitFor
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import stubserver.StubServer
import java.time.Duration

/** The main screen as the launcher chain opens it once the first run is done, on the stub server. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @After
    fun stopServer() = StubServer.stop()

    private val app get() = RuntimeEnvironment.getApplication()

    private fun MainActivity.screen(): Fragment? = supportFragmentManager.findFragmentById(R.id.main_container_frame)

    @Test
    fun opensOnHomeAndTheBottomNavigationOpensEachTab() {
        StubServer.start(0)
        val main = startMain()
        val navigation = main.findViewById<BottomNavigationView>(R.id.bottom_navigation_view)
        assertEquals(View.VISIBLE, navigation.visibility)
        assertTrue(main.screen() is HomeFragment)
        for ((item, screen) in listOf(R.id.navigation_radios to StationsFragment::class.java,
                R.id.navigation_tops to SongsFragment::class.java, R.id.navigation_search to SearchFragment::class.java,
                R.id.navigation_home to HomeFragment::class.java)) {
            navigation.selectedItemId = item
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(screen, main.screen()!!.javaClass)
        }
        // on a first run the app detects the device's country (the United States) and the stations tab tops its stations
        navigation.selectedItemId = R.id.navigation_radios
        fun top() = main.shownList<StationsFragment>(R.id.rv_list_fragment_base_tab).findViewHolderForAdapterPosition(0)!!.itemView
            .findViewById<RecyclerView>(R.id.base_tab_popular_rv).run {
                measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
                layout(0, 0, 2000, 400)
                (0 until childCount).map { getChildAt(it).findViewById<TextView>(R.id.popular_item_title_tv).text.toString() }
            }
        waitFor { top() == listOf("Big Apple Jazz") }
        assertEquals(listOf("Big Apple Jazz"), top())
    }

    @Test
    fun aPickedStationPlaysAndThePlayerPanelShowsItAndTheServersSong() {
        StubServer.start(0)
        val service = bindPlayerService()
        val main = startMain(service)
        main.linkPlayerVolume()
        val platform = shadowOf(main.mMediaBrowserConnection.controller!!.mediaController as MediaController)

        val radios = main.mMainViewModel.radiosRepo
        waitFor { runBlocking { radios.getRadioById(1003) } != null }
        // as the stations list hands a picked station to its host
        main.onRadioSelected(runBlocking { radios.getRadioById(1003) }!!, "STATIONS")
        val title = main.findViewById<TextView>(R.id.tv_sp_detail_title)
        waitFor { title.text == "Big Apple Jazz" }
        assertEquals("Big Apple Jazz", title.text.toString())

        // ...the command reaching the service's session, and what the session publishes reaching the controller
        val playable = main.nowPlayingHolder!!.currentItem.value!!
        service.MediaSessionCallback().onCommand("COMMAND_PLAY_NEW_ITEM", main.bundleFactory.toBundle(playable, false), null)
        val session = MediaSessionCompat::class.java.getDeclaredField("mImpl").apply { isAccessible = true }.get(service.mMediaSession)
        fun published(name: String) = generateSequence<Class<*>>(session.javaClass) { it.superclass }
            .first { c -> c.declaredFields.any { it.name == name } }.getDeclaredField(name).apply { isAccessible = true }.get(session)
        var metadata: MediaMetadataCompat? = null
        var state: PlaybackStateCompat? = null
        // The song comes from the server while the player starts, in either order; each player event after it
        // publishes the station without the song again. So the main looper runs one task at a time and each
        // publication is read before the next task can replace it.
        val looper = shadowOf(Looper.getMainLooper())
        val end = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < end) {
            metadata = published("mMetadata") as MediaMetadataCompat?
            state = published("mPlaybackState") as PlaybackStateCompat?
            if (metadata?.bundle?.getString("EXTRA_MUSIC_SONG") == "Night Drive" && state?.state == PlaybackStateCompat.STATE_PLAYING) break
            if (!looper.isIdle) looper.runOneTask() else { ShadowSystemClock.advanceBy(Duration.ofMillis(1)); Thread.sleep(1) }
        }
        assertEquals("Night Drive", metadata?.bundle?.getString("EXTRA_MUSIC_SONG"))
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state!!.state)
        platform.executeOnPlaybackStateChanged(state!!.playbackState as android.media.session.PlaybackState)
        platform.executeOnMetadataChanged(metadata!!.mediaMetadata as android.media.MediaMetadata)
        looper.idle()
        assertEquals("Neon Road — Night Drive", main.findViewById<TextView>(R.id.tv_sp_detail_subtitle).text.toString())

        // the mini player opens the player panel
        main.findViewById<View>(R.id.player_center_wrapper).performClick()
        val panel = main.findViewById<SlidingUpPanelLayout>(R.id.sliding_layout_main_activity)
        // the panel slides as frames are drawn, which Robolectric leaves to the test
        waitFor { panel.computeScroll(); panel.panelState == SlidingUpPanelLayout.PanelState.EXPANDED }
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, panel.panelState)
    }

    @Test
    fun aPodcastLinkFromOutsideOpensThePodcast() {
        StubServer.start(0)
        bindPlayerService()
        // a link tapped in a browser: the system finds the activity by the manifest's filters
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("mytunerradio://podcasts/2001")).addCategory(Intent.CATEGORY_BROWSABLE)
        val target = app.packageManager.resolveActivity(link, 0)!!.activityInfo
        assertEquals(MainActivity::class.java.name, target.name)
        val main = Robolectric.buildActivity(MainActivity::class.java, link.setClassName(app, target.name)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val screen = main.screen()
        assertTrue(screen is PodcastDetailsFragment)
        assertEquals(2001L, screen!!.requireArguments().getLong("podcast_details_id_bundle_key"))
    }

    @Test
    fun aNewEpisodeNotificationTappedOnTheOpenMainScreenOpensItsPodcast() {
        StubServer.start(0)
        val main = startMain()
        // the intent MyTunerFirebaseMessagingService's notification hands the single-top main screen
        val tapped = Intent(app, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).putExtra("podcasts", 2001L)
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, tapped)
        shadowOf(Looper.getMainLooper()).idle()
        val screen = main.screen()
        assertTrue(screen is PodcastDetailsFragment)
        assertEquals(2001L, screen!!.requireArguments().getLong("podcast_details_id_bundle_key"))
    }
}
