package com.garlano.mytunerlib.data.repository

import com.garlano.mytunerlib.data.objects.PodcastEpisode
import com.garlano.mytunerlib.data.objects.Song
import com.garlano.mytunerlib.data.remote.wrappers.GenericViewResult
import com.garlano.mytunerlib.utility.Utils
import java.util.Calendar
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Singleton
class MainRepository (
    private val generalRepo: GeneralRepository,
    private val podcastsRepo: PodcastsRepository
) {

    /**
     * Return all the podcast episodes that the user has "in progress"
     * @return queried episodes inProgress
     *
     */
    suspend fun requestInProgressEpisodes(): List<PodcastEpisode> {
        return when (val result = podcastsRepo.getInProgressEpisodes()) {
            is GenericViewResult.Ok -> {
                result.value.map { gDAOEpisode ->
                    PodcastEpisode(gDAOEpisode).apply {
                        // The podcast id is copied from the episode's imageId; when that is null,
                        // imageUrl is left unset.
                        podcastId = gDAOEpisode.imageId
                        podcastId?.let { podcastId ->
                            imageUrl = podcastsRepo.getPodcastImageUrl(podcastId)
                        }
                    }
                }
            }
            is GenericViewResult.Error -> listOf()
        }
    }

    /**
     * Will request the podcast episodes and filter them by date, keeping only episodes
     * published after the given date
     *
     * @param podcastId Podcast whose episodes are queried
     * @param currentCalendar Date used as a filter point
     * @return queried episodes
     */
    suspend fun requestNewEpisodes(podcastId: Long, currentCalendar: Calendar): List<PodcastEpisode> {
        // On error the function returns an empty list at once and skips the image lookup.
        val episodes = when (val result = podcastsRepo.requestPodcastEpisodes(podcastId)) {
            is GenericViewResult.Ok -> {
                // Entries whose publish date is missing or fails to parse are dropped, and the
                // comparison is strict, so an episode dated exactly at currentCalendar is not
                // counted as new.
                result.value.mEpisodes.filter { apiEpisode ->
                    Utils.getDate(apiEpisode.mPublishDate)?.let { publishDate ->
                        Calendar.getInstance().apply { time = publishDate }.after(currentCalendar)
                    } == true
                }
            }
            is GenericViewResult.Error -> return listOf()
        }
        // Looked up once and shared by every episode, since they all belong to the same podcast.
        val imageUrl = podcastsRepo.getPodcastImageUrl(podcastId)
        return episodes.map {
            PodcastEpisode(it).apply {
                this.imageUrl = imageUrl
                this.podcastId = podcastId
            }
        }
    }

    /**
     * Will request the podcast episodes and filter them by date, keeping only episodes
     * published after the given date.
     * This method only returns the number of new episodes.
     *
     * @param podcastId Podcast whose episodes are queried
     * @param currentCalendar Date used as a filter point
     * @return number of new episodes
     */
    suspend fun requestNewEpisodesCount(podcastId: Long, currentCalendar: Calendar): Long {
        // Runs on the IO dispatcher; an error counts as zero new episodes.
        return withContext(Dispatchers.IO) {
            when (val result = podcastsRepo.requestPodcastEpisodes(podcastId)) {
                is GenericViewResult.Ok -> {
                    result.value.mEpisodes.count { apiEpisode ->
                        Utils.getDate(apiEpisode.mPublishDate)?.let { publishDate ->
                            Calendar.getInstance().apply { time = publishDate }.after(currentCalendar)
                        } == true
                    }.toLong()
                }
                is GenericViewResult.Error -> return@withContext 0L
            }
        }
    }

    /**
     * Will request radio history, which means past played songs
     * @param radioId Radio to request history
     * @return radio past songs
     */
    suspend fun requestSongHistory(radioId: Long): List<Song> {
        return when (val result = generalRepo.requestSongHistory(radioId)) {
            is GenericViewResult.Ok -> {
                result.value.mSongs.map { entry -> Song(entry) }
            }
            is GenericViewResult.Error -> listOf()
        }
    }

    /**
     * Will retrieve a song from the database or from the API
     * @param songId Song id
     * @return Song built
     */
    suspend fun requestSongById(songId: Long): Song? {
        var song: Song? = null
        // The local store is checked first, so a local hit never reaches the network.
        when (val localResult = generalRepo.requestLocalSong(songId)) {
            is GenericViewResult.Ok -> return Song(localResult.value)
            is GenericViewResult.Error -> {}
        }

        val result = generalRepo.requestRemoteSong(songId)

        when (result) {
            is GenericViewResult.Ok -> {
                // Only the first remote match is used; null results, an empty list or an error all
                // give null.
                result.value.results?.let {
                    if (it.isNotEmpty()) {
                        song = Song(it[0])
                    }
                }
            }
            is GenericViewResult.Error -> {}
        }
        return song
    }
}
