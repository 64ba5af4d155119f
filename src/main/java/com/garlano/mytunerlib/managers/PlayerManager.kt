/*
 * Tracks what is playing and works out what comes next, using three sources: an ordered playlist,
 * a stack of radios the user has left, and related-radio lookups from the radio repository.
 * Playlist navigation finds the current playable's id in the playlist, so it finds nothing unless
 * that item is in the list. The current playable is held in LiveData and changed through
 * postValue, so observers get the change later, and reading value right after a post may still
 * return the old item. The most recently constructed manager is exposed through the companion
 * object.
 */
package com.garlano.mytunerlib.managers

import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.garlano.mytunerlib.data.objects.PodcastEpisode
import com.garlano.mytunerlib.data.objects.Radio
import com.garlano.mytunerlib.data.objects.RadioTvMetadata
import com.garlano.mytunerlib.data.objects.interfaces.Playable
import com.garlano.mytunerlib.data.remote.wrappers.GenericViewResult
import com.garlano.mytunerlib.data.repository.PodcastsRepository
import com.garlano.mytunerlib.data.repository.RadiosRepository

import java.util.Random
import java.util.Stack

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class PlayerManager(
    private val radiosRepo: RadiosRepository,
    private val podcastsRepo: PodcastsRepository
) {
    /**
     * Position in this list decides what next and previous return, so insertion order matters.
     */
    private val playlist = arrayListOf<Playable>()
    /**
     * Fed by addPreviousRadio, playNextRadio and getNextRadio(savePrevious = true), and popped
     * newest-first by playPreviousRadio.
     */
    val previousRadios = Stack<Radio>()
    var currentPlayable: MutableLiveData<Playable?> = MutableLiveData()
    var currentState: PlaybackStateCompat? = null
    private var currentPlayableMetadata: RadioTvMetadata? = null

    var duration: Long = 0
        @Synchronized get
        /**
         * Zero or negative values are ignored, so the last positive duration stays; for example,
         * setting 0 after 180000 keeps 180000.
         */
        @Synchronized set(newDur) {
            if (newDur > 0) field = newDur
        }

    init {
        // The most recently created manager becomes the shared instance
        sInstance = this
    }

    val hasPlayable get() = currentPlayable.value != null

    fun getCurrentPlayableMetadata() = currentPlayableMetadata

    fun setCurrentPlayableMetadata(newMetadata: RadioTvMetadata) {
        currentPlayableMetadata = newMetadata
    }

    fun getPlaylist() = playlist

    fun getPlaylistAfterCurrent(): List<Playable> {
        var currentIndex = -1
        // return@forEachIndexed only skips to the next element, so the currentIndex == -1 check
        // keeps the first match; for example, ids [4, 7, 4] with current 4 give index 0 and return
        // [7, 4].
        playlist.forEachIndexed { i, playable ->
            if (currentIndex == -1 && playable.id == currentPlayable.value?.id) {
                currentIndex = i
                return@forEachIndexed
            }
        }

        // An empty list comes back when the current item is last or is not in the playlist.
        return if (currentIndex != -1 && currentIndex < playlist.size - 1)
            // subList is a view backed by playlist, not a copy.
            playlist.subList(currentIndex + 1, playlist.size)
        else
            emptyList()
    }

    fun addPreviousRadio(radio: Radio) {
        previousRadios.add(radio)
    }

    /**
     * runBlocking blocks the calling thread until the repository answers.
     */
    fun getSubtitleForRadio(radioId: Long)
            = runBlocking { radiosRepo.getRadioSubtitle(radioId) }

    fun getNextInPlaylist(): Playable? {
        var currentIndex = -1
        if (playlist.isNotEmpty()) {
            playlist.forEachIndexed { i, playable ->
                if (currentIndex == -1 && playable.id == currentPlayable.value?.id) {
                    currentIndex = i
                    return@forEachIndexed
                }
            }

            // For example, with three items and the current one at index 2, there is no next item,
            // so this returns null.
            return if (currentIndex != -1 && currentIndex < playlist.size - 1)
                playlist[currentIndex + 1]
            else
                null
        }
        return null
    }

    fun getPreviousInPlaylist(): Playable? {
        var currentIndex = -1
        if (playlist.isNotEmpty()) {
            playlist.forEachIndexed { i, playable ->
                if (currentIndex == -1 && playable.id == currentPlayable.value?.id) {
                    currentIndex = i
                    return@forEachIndexed
                }
            }

            // Both index 0 and not found (-1) yield null.
            return if (currentIndex > 0)
                playlist[currentIndex - 1]
            else
                null
        }
        return null
    }

    /**
     * Only the first item is checked; -1 is returned for an empty playlist, a non-episode item, or
     * a null podcastId.
     */
    fun getPlayListPodcastId(): Long {
        var podcastId: Long = -1
        if (playlist.isNotEmpty()) {
            if (playlist[0] is PodcastEpisode) {
                (playlist[0] as PodcastEpisode).podcastId?.let {
                    podcastId = it
                }
            }
        }

        return podcastId
    }

    fun playNextInPlaylist(): Boolean {
        getNextInPlaylist()?.let {
            if (it is PodcastEpisode)
                // The episode is saved in a coroutine that is not awaited, so it may be stored
                // after the post below.
                addPodcastEpisode(it)

            currentPlayable.postValue(it)
            return true
        }

        return false
    }

    fun playPreviousInPlaylist() {
        getPreviousInPlaylist()?.let {
            currentPlayable.postValue(it)
        }
    }

    fun playPreviousRadio() {
        if (previousRadios.isNotEmpty())
            // Popping removes the radio, so repeated calls walk further back through the history.
            currentPlayable.postValue(previousRadios.pop())
    }

    suspend fun playNextRadio() {
        // Reads value, so a playable just posted but not yet delivered is not seen here.
        val playable = currentPlayable.value ?: return
        if (playable !is Radio) return
        // Asks for up to 5 related radios and picks one of them at random.
        when (val result = radiosRepo.getRelatedRadios(playable.id, null, 5)) {
            is GenericViewResult.Ok -> {
                if (result.value.isNotEmpty()) {
                    val randomInt = Random().nextInt(result.value.size)
                    val radio = result.value[randomInt]
                    // The current radio is pushed only when a replacement is found, so failed
                    // lookups leave the history unchanged.
                    previousRadios.add(playable as Radio)
                    currentPlayable.postValue(radio)
                }
            }
            is GenericViewResult.Error -> {
                Log.e("PlayerManager", "error playing next radio")
            }
        }
    }

    /**
     * Uses the same lookup as playNextRadio but only returns the choice; nothing is posted, and
     * history is saved only when savePrevious is true.
     */
    suspend fun getNextRadio(savePrevious: Boolean = false): Radio? {
        val playable = currentPlayable.value ?: return null
        if (playable !is Radio) return null
        return when (val result = radiosRepo.getRelatedRadios(playable.id, null, 5)) {
            is GenericViewResult.Ok -> {
                if (result.value.isEmpty())
                    return null

                if (savePrevious)
                    previousRadios.add(playable as Radio)

                val randomInt = Random().nextInt(result.value.size)
                result.value[randomInt]
            }
            is GenericViewResult.Error -> {
                Log.e("PlayerManager", "error playing next radio")
                null
            }
        }
    }

    /**
     * When delete is true the radio is popped; otherwise it is only peeked.
     */
    fun getPreviousRadio(delete: Boolean = false): Radio? {
        return if (previousRadios.isNotEmpty()) {
            if (delete) previousRadios.pop()
            else previousRadios.peek()
        } else null
    }

    fun clearPlaylist() {
        playlist.clear()
    }

    fun addToPlaylist(list: List<Playable>) {
        this.playlist.addAll(list)
    }

    private fun addPodcastEpisode(episode: PodcastEpisode) {
        // Each call creates a new scope with its own Job, and nothing here cancels or waits for
        // it.
        CoroutineScope(Job()).launch {
            podcastsRepo.addLocalPodcastEpisode(episode)
        }
    }

    companion object {
        /**
         * Volatile makes the instance assigned in init visible to other threads.
         */
        @Volatile
        private var sInstance: PlayerManager? = null

        @JvmStatic
        fun getInstance() = sInstance
    }
}
