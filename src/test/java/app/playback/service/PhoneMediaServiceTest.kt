package app.playback.service

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.KeyEvent
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import app.dialogs.SleepTimerDialog
import com.garlano.itunerpro.R
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.session.MediaControllerCompat
import androidx.media.BrowseResult
import app.coroutines.UserSelectedEntityManager
import android.support.v4.media.session.PlaybackStateCompat
import app.coroutines.PlayerManager
import com.garlano.mytunerlib.data.objects.Radio
import com.garlano.mytunerlib.services.PlayerMediaService
import com.garlano.mytunerlib.syncStations
import com.garlano.mytunerlib.waitFor
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import stubserver.StubServer

/** The phone's playback service as the phone screens bind it (PlayerMediaService), on the stub server. */
@RunWith(RobolectricTestRunner::class)
class PhoneMediaServiceTest {
    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubServer.start(0) }
        @AfterClass @JvmStatic fun stopServer() = StubServer.stop()
    }

    private val context get() = RuntimeEnvironment.getApplication()

    /**
     * The service and a controller on its session. Robolectric's media session does not hand a
     * controller's commands on, so they go to the service's session callback as the session would.
     */
    private class Started(val service: PlayerMediaService, val controller: MediaControllerCompat) {
        val state get() = controller.playbackState?.state
        val session = service.MediaSessionCallback()
    }

    private val services = mutableListOf<ServiceController<PlayerMediaService>>()

    private fun startService(): Started {
        syncStations(registered = true)
        val service = Robolectric.buildService(PlayerMediaService::class.java).create().also { services += it }.get()
        return Started(service, MediaControllerCompat(service, service.sessionToken!!))
    }

    /** A live stream runs until its player lets go: the service is ended, as the system ends it. */
    @After
    fun destroyService() {
        services.forEach { it.destroy() }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * What the main screen does when a station is picked from a list (MainViewModel.playRadio): its
     * streams carry the list it came from, it becomes the current item, then the command goes out.
     */
    private fun Started.pick(radioId: Long, source: String = ""): Radio {
        val radio = runBlocking { service.mMainRepo.requestRadio(radioId) }!!
        radio.tracks.forEach { it.token = source }
        PlayerManager.instance!!.currentItem.postValue(radio)
        // the main screen sends the command when it sees the new current item
        shadowOf(Looper.getMainLooper()).idle()
        session.onCommand("COMMAND_PLAY_NEW_ITEM", service.mPlaybackHolder.toBundle(radio, false), null)
        waitFor { state == PlaybackStateCompat.STATE_PLAYING }
        return radio
    }

    private fun Started.notification(key: String): String? =
        shadowOf(service).lastForegroundNotification?.extras?.getCharSequence(key)?.toString()

    /** The notification shows [title], and the session plays the station's own stream. */
    private fun Started.plays(title: String, radioId: Long) = notification("android.title") == title &&
        state == PlaybackStateCompat.STATE_PLAYING && service.mPresenter?.player?.playerDelegate?.url?.endsWith("/radio-$radioId.wav") == true

    @Test
    fun aPickedStationPlaysWithTheServersSongInTheNotification() {
        val started = startService()
        started.pick(1003)
        assertEquals(PlaybackStateCompat.STATE_PLAYING, started.state)
        // the notification: the station, and the server's now-playing song for it
        waitFor { started.notification("android.text")?.contains("Night Drive") == true }
        assertEquals("Big Apple Jazz", started.notification("android.title"))
        assertTrue(started.notification("android.text")!!.contains("Night Drive"))
    }

    @Test
    fun aStationTheMetadataServerDoesNotKnowShowsItsStreamTitle() {
        val started = startService()
        started.pick(1002)
        waitFor { started.notification("android.text")?.contains("Fado do Mar") == true }
        assertEquals("Porto Noticias", started.notification("android.title"))
        assertTrue(started.notification("android.text")!!.contains("Fado do Mar"))
        // the title's artist and song were found in the iTunes search: the song is known by its id
        waitFor { PlayerManager.instance!!.currentSong?.id == 5003L }
        assertEquals(5003L, PlayerManager.instance!!.currentSong?.id)
    }

    @Test
    fun pauseAndResume() {
        val started = startService()
        started.pick(1003)
        started.session.onPause()
        waitFor { started.state == PlaybackStateCompat.STATE_PAUSED }
        assertEquals(PlaybackStateCompat.STATE_PAUSED, started.state)
        started.session.onPlay()
        waitFor { started.state == PlaybackStateCompat.STATE_PLAYING }
        assertEquals(PlaybackStateCompat.STATE_PLAYING, started.state)
    }

    @Test
    fun nextAndPreviousStepThroughTheFavouritesTheStationWasPickedFrom() {
        val started = startService()
        val library = UserSelectedEntityManager.instance!!
        for (id in listOf(1003L, 1001L)) library.addFavorite(runBlocking { started.service.mMainRepo.requestRadio(id) }!!, false)
        waitFor { runBlocking { library.getRadioFavorites() }.size == 2 }
        started.pick(1003, "FAVORITES")
        val current = PlayerManager.instance!!.currentItem

        started.session.onSkipToNext()
        waitFor { started.plays("Radio Lisboa Pop", 1001) }
        assertEquals(1001L, current.value?.id)
        assertTrue(started.plays("Radio Lisboa Pop", 1001))

        started.session.onSkipToPrevious()
        waitFor { started.plays("Big Apple Jazz", 1003) }
        assertEquals(1003L, current.value?.id)
        assertTrue(started.plays("Big Apple Jazz", 1003))
    }

    @Test
    fun anEndedServiceNoLongerTakesAStationPickedOnTheWatch() {
        val started = startService()
        started.pick(1003)
        services.removeAt(0).destroy()
        // what the Wear OS listener sends for a station picked on the watch
        started.service.mBroadcastSenderManager.sendBroadcast(Intent("wear-play-item").putExtra("wear-play-item-key", "1001:0"))
        val current = PlayerManager.instance!!.currentItem
        waitFor(3_000) { current.value?.id != 1003L }
        assertEquals(1003L, current.value?.id)
    }

    class Host : AppCompatActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(R.style.AppTheme)
            super.onCreate(savedInstanceState)
        }
    }

    @Test
    fun theSleepTimerStopsPlayback() {
        val started = startService()
        started.pick(1003)
        // a timer confirmed in the sleep-timer dialog (its picker stands at 0 minutes)
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        val dialog = SleepTimerDialog()
        dialog.show(host.supportFragmentManager, "timer")
        shadowOf(Looper.getMainLooper()).idle()
        dialog.requireView().findViewById<Button>(R.id.timer_dialog_confirm_button).performClick()
        // the alarm goes off: its stop key reaches the media-button receiver, which starts the service with it
        val alarm = shadowOf(context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).nextScheduledAlarm!!
        alarm.operation!!.send()
        shadowOf(Looper.getMainLooper()).idle()
        val start: Intent = generateSequence { shadowOf(context).nextStartedService }.last { it.action == Intent.ACTION_MEDIA_BUTTON }
        assertEquals(started.service.javaClass.name, start.component?.className)
        // the service hands the key to its session (onStartCommand); Robolectric's session does not
        // pass keys on, so the stop goes to the session callback as the platform maps this key
        assertEquals(KeyEvent.KEYCODE_MEDIA_STOP, start.getParcelableExtra<KeyEvent>(Intent.EXTRA_KEY_EVENT)?.keyCode)
        started.service.onStartCommand(start, 0, 2)
        started.session.onStop()
        waitFor { started.state == PlaybackStateCompat.STATE_STOPPED }
        assertEquals(PlaybackStateCompat.STATE_STOPPED, started.state)
    }

    @Test
    fun aPodcastEpisodePlays() {
        val started = startService()
        val episodeUrl = System.getProperty(StubServer.BASE_URL_PROPERTY) + "/media/episode-3001.wav"
        // Robolectric's media player stands in for the device's: it is told the episode lasts a second
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(episodeUrl), ShadowMediaPlayer.MediaInfo(1000, 0))
        started.session.onPlayFromMediaId("podcast_episode:3001", Bundle().apply { putLong("PODCAST_ID", 2001) })
        waitFor { started.state == PlaybackStateCompat.STATE_PLAYING }
        assertEquals(PlaybackStateCompat.STATE_PLAYING, started.state)
        assertEquals("Phones of the year", PlayerManager.instance!!.currentItem.value?.title)
        waitFor { started.notification("android.title") != null }
        assertEquals("Phones of the year", started.notification("android.title"))
    }

    @Test
    fun theFavouriteActionOnAnEpisodeTakesItsFavouritePodcastOff() {
        val started = startService()
        val library = UserSelectedEntityManager.instance!!
        library.addPodcastFavorite(2001)
        waitFor { library.isFavorite(2001, 1) }
        val episodeUrl = System.getProperty(StubServer.BASE_URL_PROPERTY) + "/media/episode-3001.wav"
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(episodeUrl), ShadowMediaPlayer.MediaInfo(1000, 0))
        started.session.onPlayFromMediaId("podcast_episode:3001", Bundle().apply { putLong("PODCAST_ID", 2001) })
        waitFor { PlayerManager.instance!!.currentItem.value?.title == "Phones of the year" }
        started.session.onCustomAction("COMMAND_TOGGLE_FAVORITE", null)
        waitFor(5_000) { !library.isFavorite(2001, 1) }
        assertFalse(library.isFavorite(2001, 1))
    }

    @Test
    fun theAutoBrowseTreeListsFavouritesAndRecentsAndPlaysOne() {
        val started = startService()
        val library = UserSelectedEntityManager.instance!!
        library.addFavorite(runBlocking { started.service.mMainRepo.requestRadio(1003) }!!, false)
        library.addRecent(runBlocking { started.service.mMainRepo.requestRadio(1001) }!!)
        waitFor { runBlocking { library.getAllFavorites() }.any { it.id == 1003L } && library.getRadios().any { it.id == 1001L } }
        // what a car's media browser asks the service for
        fun children(parentId: String): List<MediaBrowserCompat.MediaItem> {
            val result = BrowseResult()
            started.service.onLoadChildren(parentId, result)
            waitFor { result.items != null }
            return result.items.orEmpty()
        }
        assertEquals("__ROOT__", started.service.onGetRoot("com.example.car", 0, null).rootId)
        assertEquals(listOf("__FAVORITES__", "__RECENTS__", "__TOPS__", "__NEAR_ME__", "__PODCASTS__"), children("__ROOT__").map { it.mediaId })
        val favourite = children("__FAVORITES__").single { it.description.title == "Big Apple Jazz" }
        assertTrue(children("__RECENTS__").any { it.description.title == "Radio Lisboa Pop" })

        started.session.onPlayFromMediaId(favourite.mediaId, favourite.description.extras)
        waitFor { started.state == PlaybackStateCompat.STATE_PLAYING }
        assertEquals(PlaybackStateCompat.STATE_PLAYING, started.state)
        assertEquals(1003L, PlayerManager.instance!!.currentItem.value?.id)
    }

    @Test
    fun aFolderOpenedWhileAnotherLoadsLeavesBothTheirLists() {
        val started = startService()
        // a car's browser opens the podcasts while the top stations still load
        val tops = BrowseResult()
        val podcasts = BrowseResult()
        started.service.onLoadChildren("__TOPS__", tops)
        started.service.onLoadChildren("__PODCASTS__", podcasts)
        waitFor(10_000) { tops.items != null && podcasts.items != null }
        assertTrue(tops.items.orEmpty().any { it.description.title == "Big Apple Jazz" })
        assertTrue(podcasts.items.orEmpty().isNotEmpty())
    }
}
