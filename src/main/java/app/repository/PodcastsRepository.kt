/*
 * Reads and writes podcasts and episodes in the shared local DAO session and fetches podcast
 * details and episodes from the remote API. The write methods start a new IO coroutine per call
 * and return at once, so callers cannot wait for or observe the write. The suspend readers switch
 * to the IO dispatcher and return null or a fallback when the session, DAO or row is missing.
 * Remote calls turn any thrown error into SimpleApiResult.Exception.
 */
package app.repository

import com.garlano.mytunerlib.data.repository.LocalRepository
import android.content.Context
import app.api.ApiServices
import app.network.result.SimpleApiResult
import app.network.result.awaitResult
import app.network.result.mapResult
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper
import app.billing.ProductIds
import database.entities.EpisodeRecord
import database.entities.PodcastRecord
import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.data.objects.Podcast
import com.garlano.mytunerlib.data.objects.PodcastEpisode
import com.garlano.mytunerlib.data.remote.models.response.APIResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PodcastsRepository(
    val context: Context,
    val remoteApi: ApiServices.RemoteApi,
    val preferencesHelper: PreferencesHelper,
    localRepo: LocalRepository
    ) {

    fun addLocalPodcast(podcast: Podcast) {
        CoroutineScope(Dispatchers.IO).launch {
            // Failures are caught by runCatching and ignored, with nothing printed.
            MyTunerApp.instance.daoSession?.podcastsDao?.runCatching {
                insert(podcast.toDbPodcast())
            }
        }
    }

    fun addLocalPodcastEpisode(episode: PodcastEpisode) {
        CoroutineScope(Dispatchers.IO).launch {
            MyTunerApp.instance.daoSession?.podcastEpisodeDao?.let { episodeDao ->
                val dbEpisode = EpisodeRecord(
                    episode.id,
                    episode.rank ?: -1,
                    episode.title,
                    episode.publishDate,
                    episode.currentTime,
                    0L,
                    episode.podcastId ?: 0L,
                    episode.mediaUrl
                )
                runCatching { episodeDao.insert(dbEpisode) }.onFailure { it.printStackTrace() }
            }
        }
    }

    suspend fun getPodcastById(podcastId: Long): Podcast? {
        return withContext(Dispatchers.IO) {
            MyTunerApp.instance.daoSession?.podcastsDao?.load(podcastId)?.let { Podcast(it as PodcastRecord) }
        }
    }

    suspend fun getPodcastImageUrl(podcastId: Long): String {
        return withContext(Dispatchers.IO) {
            // An empty string is returned when the session, DAO or row is missing.
            MyTunerApp.instance.daoSession?.podcastsDao?.load(podcastId)?.let { (it as PodcastRecord).imageUrl } ?: ""
        }
    }

    suspend fun requestPodcastDetails(podcastId: Long): SimpleApiResult<APIResponse.PodcastDetails> {
        return withContext(Dispatchers.IO) {
            runCatching {
                // mapResult with an identity lambda passes the awaited result through unchanged.
                // Any throw in the call is printed and returned as Exception.
                awaitResult(remoteApi.getPodcastDetailsAsync(podcastId, ProductIds.freeProductId)).mapResult { it }
            }.onFailure {
                it.printStackTrace()
            }.getOrElse { SimpleApiResult.Exception(it) }
        }
    }

    suspend fun requestPodcastEpisodes(podcastId: Long): SimpleApiResult<APIResponse.PodcastEpisodes> {
        return withContext(Dispatchers.IO) {
            runCatching {
                awaitResult(remoteApi.getPodcastEpisodesAsync(podcastId, ProductIds.freeProductId)).mapResult { it }
            }.onFailure {
                it.printStackTrace()
            }.getOrElse { SimpleApiResult.Exception(it) }
        }
    }

    fun updatePodcastEpisodeTime(podcastEpisode: PodcastEpisode, duration: Long) {
        CoroutineScope(Dispatchers.IO).launch {
            // This uses let without a safe call, so the block runs even with a null DAO. Every DAO
            // call below is null-safe, so nothing is stored then.
            MyTunerApp.instance.daoSession?.podcastEpisodeDao.let { episodeDao ->

                runCatching {

                    var episode = episodeDao?.load(podcastEpisode.id) as EpisodeRecord?
                    // Finished or barely started episodes are stored as starting from the beginning
                    val newCurrentTime =
                        if ((podcastEpisode.currentTime.toFloat() / duration) >= 1 || podcastEpisode.currentTime <= 10000) {
                            0L
                        } else {
                            podcastEpisode.currentTime
                        }

                    if (episode == null) {

                        // A new record here gets rank 0 when missing and an empty media URL,
                        // unlike addLocalPodcastEpisode.
                        episode = EpisodeRecord(
                            podcastEpisode.id,
                            podcastEpisode.rank ?: 0,
                            podcastEpisode.title,
                            podcastEpisode.publishDate,
                            newCurrentTime,
                            duration,
                            (podcastEpisode.podcastId ?: 0L),
                            ""

                        )
                        episodeDao?.insert(episode)

                    } else {
                        // An existing row keeps its other fields, and only the position and
                        // duration are overwritten.
                        episode.currentTime = newCurrentTime
                        episode.totalTime = duration
                        episodeDao?.update(episode)
                    }
                }.onFailure { it.printStackTrace() }
            }
        }
    }
}
