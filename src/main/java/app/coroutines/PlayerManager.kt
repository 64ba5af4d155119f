/*
 * Keeps one player's playback queue and current item, chooses what plays next or previous, and
 * turns playback into statistics records. The currentItem LiveData is the shared hub: playlist and
 * radio navigation compute a Playable, usually from playlist or radioHistory, and post it there,
 * while the getters read currentItem.value to locate the current position. Radio zapping asks the
 * repository for related stations or uses favorites, then loads streams for the chosen station.
 * Media session state changes drive a listening timer whose seconds are banked into preferences.
 * On stop, those changes also append radio, song or episode records to the pending statistics
 * lists, which read the current item, so they must run before it changes.
 */
package app.coroutines

import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log
import androidx.lifecycle.MutableLiveData
import app.network.result.SimpleApiResult
import app.repository.GetRelatedRadiosSuspend
import app.repository.PodcastsRepository
import app.repository.RadiosRepository
import app.schedule.Stream
import app.statistics.PlayStatistics
import app.statistics.PodcastStatistics
import app.statistics.SongStatistics
import app.util2.ListeningTimer
import app.util2.formatIso8601
import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper
import com.garlano.mytunerlib.data.objects.MyBurst
import com.garlano.mytunerlib.data.objects.PodcastEpisode
import com.garlano.mytunerlib.data.objects.Radio
import com.garlano.mytunerlib.data.objects.Song
import com.garlano.mytunerlib.data.objects.interfaces.Playable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.Random
import java.util.Stack
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PlayerManager(
    val radiosRepository: RadiosRepository,
    val podcastsRepository: PodcastsRepository,
    val preferencesHelper: PreferencesHelper,
    val statisticsManager: PendingStatistics
) {

    companion object {
        /**
         * Set by each constructor call, so the most recently built manager is the one returned;
         * Volatile makes that write visible to other threads reading it.
         */
        @JvmField @Volatile
        var instance: PlayerManager? = null

        fun getInstance(): PlayerManager? = instance
    }

    var currentRadio: Radio? = null
    var currentSong: Song? = null
    var playbackState: PlaybackStateCompat? = null

    val currentItem = MutableLiveData<Playable?>()
    /**
     * Stations left by zapping; playPreviousRadio pops the newest one.
     */
    val radioHistory = Stack<Radio>()
    /**
     * Playlist positions already returned by shuffle in the current round; only clearPlaylist and
     * a finished round empty it.
     */
    val playedIndices = ArrayList<Int>()
    val playlist = CopyOnWriteArrayList<Playable>()
    /**
     * 0 steps forward with wrap, 1 repeats the current item, 2 shuffles, and any other value steps
     * forward without wrapping.
     */
    var playOrder = 3
    private val listeningTimer = ListeningTimer()

    init {
        instance = this
    }

    fun clearPlaylist() {
        playlist.clear()
        playedIndices.clear()
    }

    /**
     * Bursts are matched by burstId and everything else by id, so the position is the first
     * playlist entry equal to the current item. If none matches, index stays -1: order 0 then
     * gives playlist[0], order 1 gives null, shuffle ignores it.
     */
    val nextPlayable: Playable?
        get() {
            var result: Playable? = null
            if (playlist.isEmpty()) return null

            val curItem = currentItem.value // Use local variable to prevent smart cast issue

            var index = playlist.indexOfFirst {
                if (it is MyBurst && curItem is MyBurst) {
                    it.burstId == curItem.burstId
                } else {
                    curItem != null && it.id == curItem.id
                }
            }

            when (playOrder) {
                // Step forward, wrapping to the start below
                0 -> index++
                // Stay on the current item
                1 -> {}
                2 -> {
                    // Shuffle draws until it hits an index not yet in playedIndices. Once every
                    // index has been played, that list is emptied and a new round starts.
                    if ((0 until playlist.size).all { playedIndices.contains(it) }) {
                        playedIndices.clear()
                    }
                    // Retries until it finds an unplayed position. The all() check above
                    // guarantees one exists, even if playedIndices holds positions beyond a
                    // shrunken playlist.
                    index = (0 until playlist.size).random()
                    while (playedIndices.contains(index)) {
                        index = (0 until playlist.size).random()
                    }
                    playedIndices.add(index)
                }

                else -> index++
            }

            // With order 0 the step past the last item wraps to the first. Example: size 4,
            // current at 3, index becomes 4, so playlist[0] is returned. Any other order yields
            // null at the end.
            if (index != -1 && index < playlist.size) {
                result = playlist[index]
            } else if (index >= playlist.size && playOrder == 0) {
                result = playlist[0]
            }

            return result
        }

    /**
     * Matches only by id, so with duplicates the first occurrence counts; the first item or an
     * unknown current item yields null, with no wrap.
     */
    val previousPlayable: Playable?
        get() {
            var result: Playable? = null
            if (playlist.isEmpty()) return null

            val index = playlist.indexOfFirst {
                currentItem.value?.id == it.id
            }

            if (index > 0) {
                result = playlist[index - 1]
            }

            return result
        }

    val remainingPlaylist: List<Playable>
        get() {
            var result: List<Playable> = emptyList()
            val index = playlist.indexOfFirst {
                currentItem.value?.id == it.id
            }
            if (index != -1 && index < playlist.size - 1) {
                // Per the List.subList contract this is a view backed by playlist, not a separate
                // list. An empty list results when the current item is last or not found.
                result = playlist.subList(index + 1, playlist.size)
            }
            return result
        }

    /**
     * Only acts when a Radio is current. A radio counts as from favorites if any of its tracks has
     * a token containing "favorites" in any case; those radios step through the favorites list in
     * order, and others take a random station from up to five related ones.
     */
    suspend fun getNextRadio(isFirstPlay: Boolean): Radio? {

        var result: Radio? = null
        val playable = currentItem.value
        if (playable == null || playable !is Radio) {
            return result
        }

        val tracks = playable.tracks
        val isFromFavorites =
            tracks.any { track ->
                track.token != null && track.token!!.lowercase(Locale.US).contains("favorites")
            }

        val playableToken =
            if (isFromFavorites && playable.tracks.isNotEmpty()) playable.tracks[0].token else null

        val response = if (!isFromFavorites)
            GetRelatedRadiosSuspend(null, radiosRepository, playable.id, 5)()
        else SimpleApiResult.Ok<List<Radio>>(
            UserSelectedEntityManager.instance?.getRadioFavorites() ?: emptyList()
        )
        when (response) {
            is SimpleApiResult.Ok -> {
                var nextRadio: Radio? = null
                if (isFirstPlay) {
                    // Pushed before choosing, and only on a successful response, so
                    // playPreviousRadio can return to the station zapped away from.
                    radioHistory.add(playable)
                }
                val relatedList = response.value
                if (relatedList.size > 0) {
                    var nextIndex: Int
                    if (isFromFavorites) {
                        // A current radio absent from favorites gives -1, which becomes 0, the
                        // first favorite. Example: three favorites with current at 2 gives 3,
                        // which wraps to 0.
                        nextIndex = relatedList.indexOfFirst { playable.id == it.id }
                        nextIndex += 1
                        if (nextIndex == relatedList.size) {
                            nextIndex = 0
                        }
                    } else {
                        nextIndex = Random().nextInt(relatedList.size)
                    }

                    nextRadio = relatedList[nextIndex]
                    result = nextRadio

                    // A failed stream request still returns nextRadio, just with its existing
                    // tracks.
                    val streamResponse = radiosRepository.getRadioStreams(nextRadio.id)
                    when (streamResponse) {
                        is SimpleApiResult.Ok -> {
                            nextRadio.replaceStreams(streamResponse.value.map { Stream(it) })
                            nextRadio.tracks.forEach { stream ->
                                stream.label = stream.decodeUrl()
                                if (playableToken != null) {
                                    // Carries the first track's token to the new station, so when
                                    // it holds the favorites marker the next call stays on the
                                    // favorites path.
                                    stream.token = playableToken
                                }
                            }
                        }

                        else -> {}
                    }
                }
            }

            else -> {}
        }

        return result
    }

    suspend fun playNextInPlaylist(): Boolean {
        // Runs first because it reads currentItem, which still holds the episode that is ending.
        recordEpisodeStatistics()
        val nextPlayable = this.nextPlayable ?: return false

        if (nextPlayable is PodcastEpisode) {
            // Launched without waiting; the image lookup and post below do not depend on it.
            CoroutineScope(Dispatchers.Main).launch {
                AddPodcastEpisodeJob(this@PlayerManager, nextPlayable)()
            }
            val podcastId = nextPlayable.podcastId
            if (podcastId != null) {
                val podcastImageUrl =
                    podcastsRepository.getPodcastImageUrl(podcastId)
                nextPlayable.imageUrl = podcastImageUrl
            }
        }
        // postValue updates asynchronously, so currentItem.value can still show the old item right
        // after this returns.
        currentItem.postValue(nextPlayable)
        return true
    }

    suspend fun playNextRadio() {
        if (currentItem.value == null || currentItem.value !is Radio) {
            return
        }
        getNextRadio(true)?.let { nextRadio ->
            currentItem.postValue(nextRadio)
        }
    }

    fun playPreviousRadio() {
        if (radioHistory.isNotEmpty()) {
            val previousRadio = radioHistory.pop()
            currentItem.postValue(previousRadio)
        }
    }

    fun onPlaybackStateChanged(state: PlaybackStateCompat) {
        playbackState = state
        when (state.state) {
            // Each start counts from zero, because every other state banks the elapsed seconds and
            // clears them in updateListeningTime.
            PlaybackStateCompat.STATE_PLAYING -> {
                // Reset the time played
                listeningTimer.elapsedSeconds = 0
                listeningTimer.isRunning = true
                listeningTimer.handler.post(listeningTimer.tick)
            }

            PlaybackStateCompat.STATE_STOPPED -> {
                // Banks time before the statistics records are built.
                updateListeningTime()
                if (currentRadioItem != null) {
                    recordRadioStatistics()
                    recordSongStatistics(true)
                }

                if (currentItem.value is PodcastEpisode) {
                    recordEpisodeStatistics()
                }
            }

            else -> {
                updateListeningTime()
            }
        }
    }

    /**
     * Does nothing unless an episode is current. The end date is whatever moment this runs, so
     * calling it twice for one episode adds two records.
     */
    fun recordEpisodeStatistics() {
        val podcastEpisode = currentItem.value as? PodcastEpisode ?: return

        // addedDate is overwritten with now and reported as the end date; lastPlayedDate was set
        // when the episode was chosen.
        podcastEpisode.addedDate = Calendar.getInstance().time
        val episodePlayTime = PodcastStatistics(
            mPodcastId = podcastEpisode.podcastId ?: 0L,
            mEpisodeId = podcastEpisode.id,
            mStartDate = formatIso8601(podcastEpisode.lastPlayedDate),
            mEndDate = formatIso8601(podcastEpisode.addedDate),
            mSuccess = podcastEpisode.isDownloaded,
            mConnectionDate = formatIso8601(podcastEpisode.downloadDate)
        )
        this.statisticsManager.podcastStatistics.add(episodePlayTime)
    }

    /**
     * Stream whose play is reported by recordRadioStatistics, which clears it afterwards so a
     * later stop cannot report it again.
     */
    var currentRadioItem: Stream? = null
    /**
     * For radios the value lands in the stream's active flag, reported as mSuccess; for episodes
     * it lands in isDownloaded, also reported as mSuccess.
     */
    fun setLiked(value: Boolean) {
        when (currentItem.value) {
            is Radio -> {
                currentRadioItem?.active = value
            }

            is PodcastEpisode -> {
                (currentItem.value as? PodcastEpisode)?.isDownloaded = value
            }
        }
    }

    /**
     * The lastUpdated check lets each Song produce one record. isFavorite becomes true only on a
     * stop within 15 seconds of dateAdded: started 10:00:00 and stopped 10:00:12 gives 12 seconds,
     * so true, and it is reported as mWasZapping.
     */
    fun recordSongStatistics(fromStopped: Boolean) {
        val local = currentSong
        if (local != null && local.lastUpdated == null) {
            val endDate = Calendar.getInstance().time
            local.dateAdded?.let { dateAdded ->
                val playedSeconds = TimeUnit.MILLISECONDS.toSeconds(endDate.time - dateAdded.time)
                local.isFavorite = fromStopped && playedSeconds <= 15
            }

            local.lastUpdated = endDate

            val song = SongStatistics(
                mSongId = local.id,
                mRadioId = local.position?.toLong() ?: -1L,
                mStartDate = local.dateAdded?.let {
                    // Z renders the zone as an offset such as +0100; a missing date becomes an
                    // empty string.
                    SimpleDateFormat(
                        "yyyy-MM-dd'T'HH:mm:ssZ",
                        Locale.UK
                    ).format(it)
                } ?: "",
                mEndDate = local.lastUpdated?.let {
                    SimpleDateFormat(
                        "yyyy-MM-dd'T'HH:mm:ssZ",
                        Locale.UK
                    ).format(it)
                } ?: "",
                mWasZapping = local.isFavorite,
                mIncreasedVolume = local.isDownloaded,
                mMetadata = local.localPath
            )

            statisticsManager.songStatistics.add(
                song
            )
        }
    }

    fun recordRadioStatistics() {
        val endDate = Calendar.getInstance().time
        currentRadioItem?.let { radioStream ->
            radioStream.updatedAt = endDate
            val radioPlayTime = PlayStatistics(
                mRadioId = radioStream.radioId,
                mSource = when (radioStream.token) {
                    "FAVORITES" -> ""
                    else -> radioStream.token.orEmpty()
                },
                mConnectionDate = formatIso8601(radioStream.expiresAt),
                mEndDate = formatIso8601(radioStream.updatedAt),
                mSuccess = radioStream.active,
                mStreamId = radioStream.id,
                mErrorDomain = radioStream.sourceId,
                mHasMetadata = radioStream.cached,
                mErrorDescription = radioStream.mimeType,
                mStartDate = formatIso8601(radioStream.createdAt)
            )
            statisticsManager.playStatistics.add(radioPlayTime)
        }
        currentRadioItem = null
    }

    /**
     * Stops the tick loop and adds the elapsed seconds to the stored total. 360,000 seconds is 100
     * hours and 36,000 is 10 hours; each event is logged once, guarded by its flag.
     */
    private fun updateListeningTime() {
        listeningTimer.isRunning = false
        listeningTimer.handler.removeCallbacks(listeningTimer.tick)

        // check listening time
        val time = listeningTimer.elapsedSeconds
        val listeningTimeKey = preferencesHelper.listeningTimeKey
        val listeningTime = preferencesHelper.getLong(listeningTimeKey, 0)
        preferencesHelper.putLong(listeningTimeKey, listeningTime + time)
        val currentListeningTime = preferencesHelper.getLong(listeningTimeKey, 0)
        val listenedMoreThan10hKey = preferencesHelper.listenedMoreThan10hKey
        val listenedMoreThan100hKey = preferencesHelper.listenedMoreThan100hKey
        // When one call crosses both thresholds, only the 100h event fires. The 10h flag stays
        // false, so the next call that reaches this check logs the 10h event.
        if (currentListeningTime >= 360_000
            && !preferencesHelper.getBoolean(listenedMoreThan100hKey, false)
        ) {
            MyTunerApp.logEvent("LISTENED_MORE_THAN_100H", null)
            preferencesHelper.putBoolean(listenedMoreThan100hKey, true)
        } else if (currentListeningTime >= 36_000 && !preferencesHelper.getBoolean(
                listenedMoreThan10hKey,
                false
            )
        ) {
            MyTunerApp.logEvent("LISTENED_MORE_THAN_10H", null)
            preferencesHelper.putBoolean(listenedMoreThan10hKey, true)
        }

        //Reset the time played
        listeningTimer.elapsedSeconds = 0
    }

    /**
     * Loads the episode list of the item's podcast on the main dispatcher. A null podcastId, a
     * failed request or null mEpisodes leaves the playlist untouched.
     */
    fun updatePlaylist(item: PodcastEpisode) {
        CoroutineScope(Dispatchers.Main).launch {
            val podcastId = item.podcastId ?: return@launch
            val response = podcastsRepository.requestPodcastEpisodes(podcastId)
            var episodes: ArrayList<PodcastEpisode>? = null
            when (response) {
                is SimpleApiResult.Ok -> {
                    episodes = response.value.mEpisodes?.map { episode ->
                        PodcastEpisode(episode).apply {
                            this.podcastId = item.podcastId
                            subtitle = item.subtitle
                            imageUrl = item.imageUrl
                        }
                    } as ArrayList<PodcastEpisode>?

                }

                else -> {}
            }

            // Replaces the playlist only when it does not already start with this podcast, so
            // repeat calls keep the existing order and shuffle history.
            if (((playlist.firstOrNull() as? PodcastEpisode)?.podcastId ?: -1L) != podcastId) {
                episodes?.let {
                    Log.e("Podcast Playlist", "playlist updated with ${it.size} items")
                    clearPlaylist()
                    playlist.addAll(it)
                }
            }
        }
    }

    /**
     * No duplicate check; with repeated ids the navigation getters resolve the current item to its
     * first occurrence.
     */
    fun addToPlaylist(items: List<Playable>) {
        playlist.addAll(items)
    }

    /**
     * Same stack that playPreviousRadio pops.
     */
    fun pushRadioHistory(item: Radio) {
        radioHistory.add(item)
    }

    fun hasCurrentItem(): Boolean {
        return currentItem.value != null
    }

    /** Songs play their short preview stream, not a whole track. */
    fun isPreviewing(): Boolean = currentItem.value is Song

    /** Keeps the current radio as the last played one, the station a later start resumes. */
    fun saveState() {
        (currentItem.value as? Radio)?.let { preferencesHelper.setLastPlayedRadio(it.id) }
    }
}
