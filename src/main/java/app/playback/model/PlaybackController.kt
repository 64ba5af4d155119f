package app.playback.model

import vk.a_2
import vk.o
import vk.u_2

interface PlaybackController {
    fun observeIsPlaying(): u_2<Boolean>
    fun observeErrors(): o<String>
    fun setQueue(queue: String)

    /**
     * Called once per item while a chunked message is built.
     */
    fun refresh()

    fun playById(itemId: String): a_2
    fun prepare(): a_2
}
