/*
 * Builds a PlayerManager from the main repository's private repositories, read by reflection,
 * together with the stored preferences and a statistics helper, all against the stub server. Tests
 * drive it with playback state changes and advance the main looper's clock. They then check the
 * current item, the stored listening time and milestone flags, the recorded play and song
 * statistics and what reaches the server, and the playlist's next and previous items. The first
 * test registers the device so that its statistics carry a device token.
 */
package app.coroutines

import android.os.Looper
import android.support.v4.media.session.PlaybackStateCompat
import app.repository.AppRepositoriesTest
import app.repository.GeneralRepository
import app.repository.MainRepository
import app.schedule.Stream
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper
import com.garlano.mytunerlib.data.objects.PodcastEpisode
import com.garlano.mytunerlib.data.objects.Radio
import com.garlano.mytunerlib.data.objects.interfaces.Playable
import com.garlano.mytunerlib.data.remote.models.request.APIBody
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** The app layer's player manager, built as the splash screen builds it, on the stub server. */
@RunWith(RobolectricTestRunner::class)
class PlayerManagerTest {
    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubServer.start(0) }
        @AfterClass @JvmStatic fun stopServer() = StubServer.stop()
    }

    private val prefs = PreferencesHelper(RuntimeEnvironment.getApplication())
    private val main = AppRepositoriesTest.mainRepository(prefs)

    /**
     * Reads a private field of MainRepository by name; a renamed field throws here, and the cast
     * is unchecked until the value is used.
     */
    private fun <T> MainRepository.repo(name: String): T =
        @Suppress("UNCHECKED_CAST") (MainRepository::class.java.getDeclaredField(name).apply { isAccessible = true }.get(this) as T)

    private val manager = PlayerManager(main.repo("mRadioRepo"), main.repo("mPodcastRepo"), prefs,
        PendingStatistics(main.repo<GeneralRepository>("mAPIService")))

    private fun state(state: Int) = PlaybackStateCompat.Builder().setState(state, 0L, 1f).build()

    private fun radio(id: Long) = Radio(id, "Radio $id", "", true, null, null, 0, false, false, "", "", false, "",
        streamUrls = arrayListOf(Stream(id * 10, id, 1, "", 0).apply { label = "http://radio$id/live" }))

    private fun episode(id: Long) = PodcastEpisode(id, "Episode $id", "", "", 0L, null, podcastId = 5L)

    @Test
    fun aRadioPlayedThenStoppedIsCountedAndItsStatisticsReachTheServer() = runBlocking {
        // Registering stores the device token that the statistics request must carry.
        assertTrue(main.registerDevice())
        var seen: Playable? = null
        manager.currentItem.observeForever { seen = it }
        val radio = radio(7)
        manager.currentItem.value = radio
        FindAndSetCurrentStreamJob(manager, "http://radio7/live").run()
        manager.setLiked(true)

        manager.onPlaybackStateChanged(state(PlaybackStateCompat.STATE_PLAYING))
        // Advancing the looper clock by 2.5 s while playing is expected to leave 3 in the stored
        // listening time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500))
        manager.onPlaybackStateChanged(state(PlaybackStateCompat.STATE_PAUSED))
        manager.onPlaybackStateChanged(state(PlaybackStateCompat.STATE_STOPPED))

        assertSame(radio, seen)
        assertEquals(PlaybackStateCompat.STATE_STOPPED, PlayerManager.getInstance()!!.playbackState!!.state)
        assertEquals(3L, prefs.getLong(prefs.listeningTimeKey))
        val played = manager.statisticsManager.playStatistics.single()
        assertEquals(70L, played.mStreamId)
        assertTrue(played.mSuccess)
        assertTrue(played.mStartDate.isNotEmpty() && played.mEndDate.isNotEmpty())

        val plays = manager.statisticsManager.playStatistics.map {
            // Each recorded play is copied field by field into the request body the server
            // receives.
            APIBody.PlayStatistics(it.mConnectionDate, it.mStartDate, it.mEndDate, it.mSuccess, it.mRadioId, it.mSource,
                it.mStreamId, it.mHasMetadata, it.mErrorDomain, it.mErrorDescription)
        }
        // Clearing first lets single() see only this send.
        StubServer.statistics.clear()
        manager.statisticsManager.sendAllStatistics(plays, emptyList(), emptyList())
        val sent = StubServer.statistics.single()
        assertEquals(prefs.getDeviceToken(), sent.get("device_token").asString)
        assertEquals(7L, sent.getAsJsonArray("plays")[0].asJsonObject.get("radio_id").asLong)
    }

    @Test
    fun withoutADeviceTokenNoStatisticsAreSent() = runBlocking {
        StubServer.statistics.clear()
        manager.statisticsManager.sendAllStatistics(emptyList(), emptyList(), emptyList())
        assertTrue(StubServer.statistics.isEmpty())
    }

    @Test
    fun thePlaylistStepsToItsLastItemThenEndsOrWraps() {
        val items = listOf(episode(1), episode(2), episode(3))
        // With the middle item current, next is the third, previous is the first, and only the
        // third remains.
        manager.addToPlaylist(items)
        manager.currentItem.value = items[1]
        assertSame(items[2], manager.nextPlayable)
        assertSame(items[0], manager.previousPlayable)
        assertEquals(listOf(items[2]), manager.remainingPlaylist)

        manager.currentItem.value = items[2]
        assertNull(manager.nextPlayable)
        // With playOrder 0, the last item's next wraps to the first; before that it was null.
        manager.playOrder = 0
        assertSame(items[0], manager.nextPlayable)

        manager.currentItem.value = items[0]
        // The first item still has no previous item in this order.
        assertNull(manager.previousPlayable)
    }

    @Test
    fun crossingTenHoursOfListeningIsMarkedOnce() {
        // 35,999 s is one second short of 10 hours (36,000 s), so 500 ms of play crosses it, but
        // not 100 hours.
        prefs.putLong(prefs.listeningTimeKey, 35_999L)
        manager.onPlaybackStateChanged(state(PlaybackStateCompat.STATE_PLAYING))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        manager.onPlaybackStateChanged(state(PlaybackStateCompat.STATE_PAUSED))
        assertTrue(prefs.getBoolean(prefs.listenedMoreThan10hKey))
        assertFalse(prefs.getBoolean(prefs.listenedMoreThan100hKey))
    }

    @Test
    fun aSongLeftWithinFifteenSecondsByStoppingIsZappingAndCountsOnce() {
        // The song was added 5 s ago, inside the 15 s window, and its position 7 is expected back
        // as the entry's mRadioId.
        val song = com.garlano.mytunerlib.data.objects.Song(3, "Song", "", true, null, null).apply {
            dateAdded = java.util.Date(System.currentTimeMillis() - 5_000)
            position = 7
        }
        manager.currentSong = song
        manager.recordSongStatistics(true)
        // Recording twice for the same song must leave a single entry.
        manager.recordSongStatistics(true)
        val counted = manager.statisticsManager.songStatistics.single()
        assertTrue(counted.mWasZapping)
        assertEquals(7L, counted.mRadioId)
    }
}
