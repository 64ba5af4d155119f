package app.playback.service

import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import app.coroutines.PlayerManager
import app.database.DatabaseManager
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper
import com.garlano.mytunerlib.data.objects.Radio
import com.garlano.mytunerlib.data.repository.GeneralRepository
import com.garlano.mytunerlib.data.repository.LocalRepository
import com.garlano.mytunerlib.data.repository.MainRepository
import com.garlano.mytunerlib.data.repository.PodcastsRepository
import com.garlano.mytunerlib.data.repository.RadiosRepository
import com.garlano.mytunerlib.services.PlayerMediaService
import com.garlano.mytunerlib.utility.di.modules.APIModule
import kotlinx.coroutines.delay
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
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import stubserver.StubServer
import java.time.Duration

/** The phone's playback service as the phone screens bind it (PlayerMediaService), on the stub server. */
@RunWith(RobolectricTestRunner::class)
class PhoneMediaServiceTest {
    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubServer.start(0) }
        @AfterClass @JvmStatic fun stopServer() = StubServer.stop()
    }

    private val context get() = RuntimeEnvironment.getApplication()

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    /** The stations land in the database from the server's deltas, as the splash screen has them land. */
    private fun syncStations() = runBlocking {
        val prefs = PreferencesHelper(context)
        val local = LocalRepository(context, DatabaseManager)
        val api = APIModule()
        val main = MainRepository(
            GeneralRepository(context, api.providesGeneralRemoteService(context), api.providesAppleItunesRemoteService(context),
                api.providesSearchRemoteService(context), local, prefs),
            PodcastsRepository(context, api.providesGeneralRemoteService(context), prefs, local),
            RadiosRepository(context, api.providesGeneralRemoteService(context), api.providesMyTunerMetadataRemoteService(context), prefs, local),
            local, prefs)
        main.initData()
        main.requestDatabaseDeltas(true, "en_US")
        repeat(100) { if (main.requestRadio(1003) == null) delay(100) }
    }

    /**
     * The service and a controller on its session. Robolectric's media session does not hand a
     * controller's commands on, so they go to the service's session callback as the session would.
     */
    private class Started(val service: PlayerMediaService, val controller: MediaControllerCompat) {
        val state get() = controller.playbackState?.state
        val session = service.MediaSessionCallback()
    }

    private fun startService(): Started {
        syncStations()
        val service = Robolectric.buildService(PlayerMediaService::class.java).create().get()
        return Started(service, MediaControllerCompat(service, service.sessionToken!!))
    }

    /** What the main screen does when a station is picked: it becomes the current item, then the command goes out. */
    private fun Started.pick(radioId: Long): Radio {
        val radio = runBlocking { service.mMainRepo.requestRadio(radioId) }!!
        PlayerManager.instance!!.currentItem.postValue(radio)
        session.onCommand("COMMAND_PLAY_NEW_ITEM", service.mPlaybackHolder.toBundle(radio, false), null)
        waitFor { state == PlaybackStateCompat.STATE_PLAYING }
        return radio
    }

    private fun Started.notification(key: String): String? =
        shadowOf(service).lastForegroundNotification?.extras?.getCharSequence(key)?.toString()

    @Test
    fun aPickedStationPlaysWithItInTheNotification() {
        val started = startService()
        started.pick(1003)
        assertEquals(PlaybackStateCompat.STATE_PLAYING, started.state)
        waitFor { started.notification("android.title") != null }
        assertEquals("Big Apple Jazz", started.notification("android.title"))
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

}
