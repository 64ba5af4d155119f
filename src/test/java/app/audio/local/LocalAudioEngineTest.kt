package app.audio.local

import app.audio.AudioEngine
import com.garlano.mytunerlib.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
/** The phone's local engine on the ExoPlayer back end (ExoPlayerAdapter), against a shoutcast-like server. */
class LocalAudioEngineTest {

    private val metaInterval = 4000
    private lateinit var server: ServerSocket

    /** Two seconds of 8 kHz mono 16-bit silence as WAV, with a stream title every [metaInterval] bytes. */
    private fun icyWav(): ByteArray {
        val pcm = 32000
        val audio = ByteBuffer.allocate(44 + pcm).order(ByteOrder.LITTLE_ENDIAN)
            .put("RIFF".toByteArray()).putInt(36 + pcm).put("WAVEfmt ".toByteArray()).putInt(16)
            .putShort(1).putShort(1).putInt(8000).putInt(16000).putShort(2).putShort(16)
            .put("data".toByteArray()).putInt(pcm).array()
        val title = "StreamTitle='Artist - Song';".toByteArray()
        val blocks = (title.size + 15) / 16
        val out = ByteArrayOutputStream()
        for (i in audio.indices step metaInterval) {
            val n = minOf(metaInterval, audio.size - i)
            out.write(audio, i, n)
            if (n == metaInterval) {
                out.write(blocks)
                out.write(title.copyOf(blocks * 16))
            }
        }
        return out.toByteArray()
    }

    /** A shoutcast-like server: lower-case icy header, body until the connection closes. */
    @Before
    fun startServer() {
        val body = icyWav()
        server = ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))
        thread(isDaemon = true) {
            runCatching {
                while (true) server.accept().use { socket ->
                    val request = socket.getInputStream().bufferedReader()
                    while (!request.readLine().isNullOrEmpty()) Unit
                    socket.getOutputStream().write(
                        "HTTP/1.0 200 OK\r\nContent-Type: audio/wav\r\nicy-metaint: $metaInterval\r\n\r\n".toByteArray() + body)
                }
            }
        }
    }

    @After
    fun stopServer() = server.close()


    @Test
    fun streamPlaysWithItsTitleToTheEnd() {
        val engine = LocalAudioEngine(RuntimeEnvironment.getApplication())
        val events = mutableListOf<String>()
        engine.setPlaybackListener(object : AudioEngine.PlayerEventListener {
            // the listener starts it once prepared, as the phone's presenter does (startPlayer)
            override fun onPrepared() { events += "prepared"; engine.start() }
            override fun onPlayingChanged(state: Boolean) { if (state) events += "playing" }
            override fun onPaused() {}
            override fun onResumed() {}
            override fun onStopped() {}
            override fun onCompleted() { events += "completed" }
            override fun onProgress(position: Int) {}
            override fun onTitleChanged(title: String) { if ("title" !in events) events += "title"; assertEquals("Artist - Song", title) }
        })
        // a second play command's job on the service's shared engine, before this one's URL is set
        engine.play()
        engine.url = "http://127.0.0.1:${server.localPort}/live.wav"
        engine.play()

        waitFor { "completed" in events }
        // the title may come in while the stream is still being prepared
        assertEquals(setOf("prepared", "playing", "title", "completed"), events.toSet())
        assertEquals("completed", events.last())
        assertTrue(engine.isAvailable())
        engine.release()
    }
}
