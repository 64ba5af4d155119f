/*
 * Checks, against the stub server, the order in which PlayQueue hands out items. A playlist URL
 * gives the stream it resolves to through the parser, a direct URL passes through as a type 0
 * item, and once the list runs out next() gives a type 1 item with no id. The server starts once
 * for the class, and both tests build their URLs on the shared base.
 */
package playqueue

import com.garlano.mytunerlib.player.service.streams.parser.MyTunerPlaylistParser
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

/** The phone's play queue over the playlist parser, on the stub server's playlists and streams. */
@RunWith(RobolectricTestRunner::class)
class PlayQueueTest {
    companion object {
        lateinit var base: String
        /**
         * base is set from start's return before any test runs, since every URL in both tests is
         * prefixed with it.
         */
        @BeforeClass @JvmStatic fun startServer() { base = StubServer.start(0) }
        @AfterClass @JvmStatic fun stopServer() = StubServer.stop()
    }

    @Test
    fun playlistsGiveTheirStreamsThenDirectUrlsThenTheEnd() {
        val queue = PlayQueue(MyTunerPlaylistParser())
        // The token query on the playlist URL still resolves to radio-1.wav, as the first
        // assertion checks.
        queue.setItems(listOf("$base/media/radio-1.pls?token=1", "$base/media/radio-2.wav"))

        assertEquals("$base/media/radio-1.wav", queue.next().id)
        val direct = queue.next()
        assertEquals(0, direct.type)
        assertEquals("$base/media/radio-2.wav", direct.id)
        val end = queue.next()
        assertEquals(1, end.type)
        assertEquals(null, end.id)
    }

    @Test
    fun aUrlBeforeAPlaylistIsNotServedAgain() {
        val queue = PlayQueue(MyTunerPlaylistParser())
        queue.setItems(listOf("$base/media/radio-2.wav", "$base/media/radio-1.pls"))

        assertEquals("$base/media/radio-2.wav", queue.next().id)
        assertEquals("$base/media/radio-1.wav", queue.next().id)
        assertEquals(1, queue.next().type)
    }
}
