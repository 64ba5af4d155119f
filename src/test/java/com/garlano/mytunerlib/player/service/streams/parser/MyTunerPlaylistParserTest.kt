/*
 * Serves four playlist bodies from a local HTTP server and checks what
 * MyTunerPlaylistParser.parsePlaylist resolves each URL to. startServer runs before each test and
 * binds a free port, so base is only valid after it; stopServer ends the server afterwards. The
 * tests expect several things. Relative entries come back against the server's base, and mms links
 * come back as http. rtmp links are dropped, and nested playlists are listed apart from direct
 * streams. A plain .mp3 URL is reported as skipped, and a playlist that yields no playable stream
 * is an error naming its URI.
 */
package com.garlano.mytunerlib.player.service.streams.parser

import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class MyTunerPlaylistParserTest {

    private lateinit var server: HttpServer
    private lateinit var base: String

    /**
     * Keys are request paths. The pls body holds a relative File2. The m3u body holds a blank
     * line, an mms link, a nested .pls and an rtmp link. The asx body writes the reference tag in
     * two letter cases.
     */
    private val files = mapOf(
        "/radio.pls" to "[playlist]\nNumberOfEntries=2\nFile1=http://a.example/live\nTitle1=One\nFile2=/mirror.mp3\nLength2=-1\nVersion=2\n",
        "/radio.m3u" to "#EXTM3U\n#EXTINF:-1,Radio\nmms://b.example/live\n\nhttp://c.example/more.pls\nrtmp://d.example/app\n",
        "/radio.asx" to "<ASX version=\"3.0\"><Entry><Title>X</Title><Ref href=\"http://e.example/x\"/><REF HREF=\"http://f.example/y\"/></Entry></ASX>",
        "/rtmp.m3u" to "rtmp://d.example/app\n"
    )

    @Before
    fun startServer() {
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the system default.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val body = files[exchange.requestURI.path]?.toByteArray()
            // A path missing from files gets 404, and a length of -1 tells HttpExchange there is
            // no body.
            exchange.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
            body?.let { exchange.responseBody.write(it) }
            exchange.close()
        }
        server.start()
        // Built from the port actually bound, so every expected URL below depends on it.
        base = "http://127.0.0.1:${server.address.port}"
    }

    @After
    fun stopServer() = server.stop(0)

    @Test
    fun playlistsResolveToTheirStreams() {
        val parser = MyTunerPlaylistParser()

        val pls = parser.parsePlaylist("$base/radio.pls")
        assertEquals(ParseResult.RESULT_SUCCESS, pls.resultType)
        // File2=/mirror.mp3 is expected back as base + "/mirror.mp3".
        assertEquals(listOf("http://a.example/live", "$base/mirror.mp3"), pls.directStreams)

        // mms is played over http, rtmp is dropped, a nested playlist waits for its own pass
        val m3u = parser.parsePlaylist("$base/radio.m3u")
        assertEquals(ParseResult.RESULT_SUCCESS, m3u.resultType)
        assertEquals(listOf("http://b.example/live"), m3u.directStreams)
        assertEquals(listOf("http://c.example/more.pls"), m3u.playlistStreams)

        val asx = parser.parsePlaylist("$base/radio.asx")
        // Both the Ref href and the REF HREF entries are expected, in document order.
        assertEquals(listOf("http://e.example/x", "http://f.example/y"), asx.directStreams)
    }

    @Test
    fun directUrlIsSkippedAndPlaylistWithoutStreamsFails() {
        val parser = MyTunerPlaylistParser()

        // This path is not served at all. The result is still skipped, carrying the same URL.
        val direct = parser.parsePlaylist("$base/live.mp3")
        assertEquals(ParseResult.RESULT_SKIPPED, direct.resultType)
        assertEquals("$base/live.mp3", direct.skippedStream)

        // Its only entry is rtmp, which is dropped, so no stream is left.
        val rtmpOnly = parser.parsePlaylist("$base/rtmp.m3u")
        assertEquals(ParseResult.RESULT_ERROR, rtmpOnly.resultType)
        assertEquals("$base/rtmp.m3u", rtmpOnly.failingUri)
    }
}
