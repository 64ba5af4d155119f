/*
 * Listener contract for playback picks of a radio, a song with an optional queue, a burst or an
 * episode, and for favorite changes by id.
 */
package app.callbacks

import com.garlano.mytunerlib.data.objects.MyBurst
import com.garlano.mytunerlib.data.objects.PodcastEpisode
import com.garlano.mytunerlib.data.objects.Radio
import com.garlano.mytunerlib.data.objects.Song

interface PlayerCallback {
    fun onRadioSelected(radio: Radio, sourceTab: String)
    fun onSongSelected(song: Song, queue: List<Song?>?)
    fun onBurstSelected(burst: MyBurst)
    fun onEpisodeSelected(episode: PodcastEpisode)
    fun onFavoriteAdded(itemId: Long)
    fun onFavoriteRemoved(itemId: Long)
}
