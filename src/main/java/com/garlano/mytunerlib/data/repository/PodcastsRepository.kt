/*
 * Serves podcasts and episodes from two sources: a local greenDAO database reached through the
 * injected LocalRepository's DAO session, and a remote API whose calls are awaited and turned into
 * GenericViewResult values. Reads and network requests are suspend functions that switch to
 * Dispatchers.IO and return their result. Writes are fire-and-forget: each launches a coroutine on
 * its own new scope and returns at once, so callers cannot wait for them or see whether they
 * finished. Progress saved by updatePodcastEpisodeTime is what the in-progress queries later
 * select, since they keep only episodes whose stored current time is above zero. Many failures are
 * caught and become empty lists, empty strings, null, zero or an Error result instead of being
 * thrown.
 */
package com.garlano.mytunerlib.data.repository

import android.content.Context
import android.util.Log

import com.garlano.mytunerlib.R
import database.entities.EpisodeRecord as GDAOPodcastEpisode
import com.garlano.mytunerlib.data.local.database.entities.GDAOPodcastEpisodeDao
import database.entities.PodcastRecord as GDAOPodcasts
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper
import com.garlano.mytunerlib.data.objects.Genre
import com.garlano.mytunerlib.data.objects.Podcast
import com.garlano.mytunerlib.data.objects.PodcastEpisode
import com.garlano.mytunerlib.data.remote.models.response.APIResponse
import com.garlano.mytunerlib.data.remote.services.API
import com.garlano.mytunerlib.data.remote.wrappers.GenericViewResult
import com.garlano.mytunerlib.data.remote.wrappers.ServerApiResult
import com.garlano.mytunerlib.data.remote.wrappers.awaitResult
import com.garlano.mytunerlib.data.remote.wrappers.convertToGenericViewResult
import com.garlano.mytunerlib.utility.Utils

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Singleton
class PodcastsRepository @Inject
/**
 * context supplies localized strings and the device locale, and preferencesHelper supplies the
 * fallback country code for top charts.
 */
constructor(val context: Context, private val remoteApi: API.APIGeneralRemoteService,
            val preferencesHelper: PreferencesHelper, private val localRepo: LocalRepository) {

    // Reads only the local database and gives null when no row has this id; unlike getPodcastName,
    // it never falls back to the network.
    suspend fun getPodcastById(id: Long): Podcast? {
        return withContext(Dispatchers.IO) {
            localRepo.daoSession.gdaoPodcastsDao.load(id)?.let { Podcast(it) }
        }
    }

    // Loads each id in input order and skips ids with no row, so the result can be shorter than
    // the input, and duplicate ids give duplicate entries. If a load throws, runCatching stops the
    // loop and the podcasts added so far are returned with no error signalled.
    suspend fun getPodcastList(list: List<Long>): ArrayList<Podcast> {
        return withContext(Dispatchers.IO) {
            // An absent DAO gives an empty list.
            return@withContext localRepo.daoSession.gdaoPodcastsDao?.let {
                return@let arrayListOf<Podcast>().apply {
                    runCatching {
                        list.forEach { id ->
                            it.load(id.toLong())?.let { add(Podcast(it)) }
                        }
                    }
                }
            } ?: arrayListOf()
        }
    }

    // Returns the raw database record, not the PodcastEpisode wrapper that getEpisodesList builds.
    suspend fun getEpisodeById(episodeId: Long): GDAOPodcastEpisode? {
        return withContext(Dispatchers.IO) { localRepo.daoSession.gdaoPodcastEpisodeDao.load(episodeId) }
    }

    // Behaves like getPodcastList: missing ids are skipped, and an exception ends the loop but
    // keeps the episodes already collected.
    suspend fun getEpisodesList(list: List<Long>): ArrayList<PodcastEpisode> {
        return withContext(Dispatchers.IO) {
            return@withContext localRepo.daoSession.gdaoPodcastEpisodeDao.let {
                return@let arrayListOf<PodcastEpisode>().apply {
                    runCatching {
                        list.forEach { episodeId ->
                            it.load(episodeId)?.let {
                                add(PodcastEpisode(it))
                            }
                        }
                    }
                }
            }
        }
    }

    // The scope has no dispatcher, so the insert runs on Dispatchers.Default and this returns
    // before the row exists. An existing row with the same key is replaced.
    fun addLocalPodcast(podcast: Podcast) {
        CoroutineScope(Job()).launch {
            localRepo.daoSession.gdaoPodcastsDao?.insertOrReplace(podcast.toDbPodcast())
        }
    }

    // Fetches the details from the server first and stores them only on an Ok result; on Error
    // nothing is written and only a log line remains. Two of the record's text fields are stored
    // as empty strings.
    fun addLocalPodcast(podcastId: Long) {
        CoroutineScope(Job()).launch {
            when (val podcastDetailsResponse: GenericViewResult<APIResponse.PodcastDetails> = requestPodcastDetails(podcastId)) {
                is GenericViewResult.Ok -> {
                    val insertedPodcast = localRepo.daoSession.gdaoPodcastsDao.insertOrReplace(GDAOPodcasts(
                            podcastDetailsResponse.value.mPodcastDetail.mId,
                            podcastDetailsResponse.value.mPodcastDetail.mName,
                            podcastDetailsResponse.value.mPodcastDetail.mDescription,
                            podcastDetailsResponse.value.mPodcastDetail.mArtistName,
                            "",
                            podcastDetailsResponse.value.mPodcastDetail.mArtworkUrl, ""))

                    Log.e("Podcast Added", insertedPodcast.toString())
                }
                is GenericViewResult.Error -> {
                    Log.e("Error", "failed to get podcast details")
                }
            }
        }
    }

    // Deletes the row matching the entity built by toDbPodcast, again without waiting for
    // completion.
    fun removeLocalPodcast(podcast: Podcast) {
        CoroutineScope(Job()).launch {
            localRepo.daoSession.gdaoPodcastsDao?.delete(podcast.toDbPodcast())
        }
    }

    // A missing rank becomes -1 and a missing podcast id becomes 0. The slot written as 0 is the
    // one updatePodcastEpisodeTime fills with totalTime.
    fun addLocalPodcastEpisode(episode: PodcastEpisode) {
        CoroutineScope(Job()).launch {
            val episodeInsert = localRepo.daoSession.gdaoPodcastEpisodeDao?.insertOrReplace(GDAOPodcastEpisode(
                    episode.id,
                    episode.rank?.toInt() ?: -1,
                    episode.title,
                    episode.publishDate,
                    episode.currentTime,
                    0,
                    episode.podcastId ?: 0,
                    episode.mediaUrl))

            Log.e("Episode added", episodeInsert.toString())
        }
    }

    // Deletes by primary key only, so the episode object is not needed.
    fun removeLocalPodcastEpisode(episodeId: Long) {
        CoroutineScope(Job()).launch {
            localRepo.daoSession.gdaoPodcastEpisodeDao?.deleteByKey(episodeId)
        }
    }

    // Saves playback progress for one episode, inserting a row if none exists or updating the two
    // time fields if one does. totalTime is the episode duration in the same unit as currentTime.
    fun updatePodcastEpisodeTime(episode: PodcastEpisode, totalTime: Long) {
        CoroutineScope(Job()).launch {
            localRepo.daoSession.gdaoPodcastEpisodeDao.run {
                try {
                    val e = load(episode.id)

                    // Progress is reset once the episode is finished or when 10 seconds or less were played
                    val mustInitTime: Boolean = episode.currentTime.toFloat() / totalTime >= 1 || episode.currentTime <= 10000

                    val cTime: Long = if (mustInitTime) 0 else episode.currentTime

                    // A new row gets an empty media URL and a rank defaulting to 0. An existing
                    // row keeps all its other fields, so its media URL is not overwritten.
                    if (e == null) {
                        insertOrReplace(GDAOPodcastEpisode(
                                episode.id,
                                (episode.rank?.toInt() ?: 0),
                                episode.title,
                                episode.publishDate,
                                cTime,
                                totalTime,
                                episode.podcastId ?: 0,
                                ""))

                        Log.e("UPDATE EPISODE", "insert" + " " + "on db: " + episode + " ")
                    } else {
                        e.currentTime = cTime
                        e.totalTime = totalTime
                        update(e)
                        Log.e("UPDATE EPISODE", "update $e")
                    }
                } catch (ex: Throwable) {
                    ex.printStackTrace()
                }
            }
        }
    }

    // Local only; gives an empty string when the podcast is not stored or has no image URL.
    suspend fun getPodcastImageUrl(podcastId: Long): String {
        return withContext(Dispatchers.IO) {
            localRepo.daoSession.gdaoPodcastsDao.load(podcastId)?.imageUrl ?: ""
        }
    }

    // Tries the database first and falls back to one network request, whose details are not
    // stored. Gives an empty string if both fail.
    suspend fun getPodcastName(podcastId: Long): String {
        return withContext(Dispatchers.IO) {
            val podcast = localRepo.daoSession.gdaoPodcastsDao.load(podcastId)
            if (podcast != null) return@withContext podcast.name
            when (val podcastDetailsResponse: GenericViewResult<APIResponse.PodcastDetails> = requestPodcastDetails(podcastId)) {
                is GenericViewResult.Ok -> podcastDetailsResponse.value.mPodcastDetail.mName
                is GenericViewResult.Error -> ""
            }
        }
    }

    // Both conditions must hold, so only rows with a stored current time above zero are returned.
    // Episodes reset to 0 by updatePodcastEpisodeTime therefore drop out.
    suspend fun getInProgressEpisodes(): GenericViewResult<List<GDAOPodcastEpisode>> {
        return withContext(Dispatchers.IO) {
            localRepo.daoSession.gdaoPodcastEpisodeDao.run {
                try {
                    val result = queryBuilder()
                            .distinct()
                            .where(GDAOPodcastEpisodeDao.Properties.CurrentTime.isNotNull, GDAOPodcastEpisodeDao.Properties.CurrentTime.gt(0))
                            .list()
                    GenericViewResult.Ok(result)
                } catch (ex: Throwable) {
                    ex.printStackTrace()
                    GenericViewResult.Error(ex)
                }
            }
        }
    }

    // Uses the same filter as getInProgressEpisodes. Any failure yields 0, which cannot be told
    // apart from having no episodes.
    suspend fun getInProgressEpisodesCount(): Long {
        return withContext(Dispatchers.IO) {
            localRepo.daoSession.gdaoPodcastEpisodeDao.run {
                try {
                    queryBuilder()
                            .distinct()
                            .where(GDAOPodcastEpisodeDao.Properties.CurrentTime.isNotNull, GDAOPodcastEpisodeDao.Properties.CurrentTime.gt(0))
                            .count()
                } catch (ex: Throwable) {
                    0L
                }
            }
        }
    }

    // Unlike the other requests, any exception is replaced by an Error carrying the localized
    // network error message, so the original cause is lost.
    suspend fun requestStationPodcasts(radioId: Long):
            GenericViewResult<APIResponse.StationPodcastList> {
        return withContext(Dispatchers.IO) {
            runCatching {
                remoteApi.getRadioPodcasts(radioId, "mytuner_android_free").awaitResult()
                        .convertToGenericViewResult { it }
            }.getOrElse {
                GenericViewResult.Error(Exception(context.getString(R.string.network_error)))
            }
        }
    }

    // The device locale's string form is sent with the request, and each returned genre entry is
    // mapped to a Genre.
    suspend fun requestPodcastGenres(): GenericViewResult<List<Genre>> {
        return withContext(Dispatchers.IO) {
            val locale = Utils.getLocale(context)
            runCatching {
                remoteApi.getPodcastsGenres(locale.toString(), "mytuner_android_free").awaitResult()
                        .convertToGenericViewResult { response -> response.mGenres.map { source -> Genre(source) } }
            }.getOrElse {
                it.printStackTrace(); GenericViewResult.Error(it)
            }
        }
    }

    // A null countryCode falls back to the country code saved in preferences. genreId may be null
    // and is passed on unchanged.
    suspend fun requestPodcastTop(countryCode: String?, genreId: Long?):
            GenericViewResult<APIResponse.PodcastTop> {
        return withContext(Dispatchers.IO) {
            val cCode = countryCode ?: preferencesHelper.currentCountryCode
            runCatching {
                remoteApi.getPodcastTop(cCode, "mytuner_android_free", genreId).awaitResult()
                        .convertToGenericViewResult { it }
            }.getOrElse {
                it.printStackTrace(); GenericViewResult.Error(it)
            }
        }
    }

    // Called by addLocalPodcast(podcastId) and getPodcastName. An exception becomes an Error
    // result carrying the throwable itself.
    suspend fun requestPodcastDetails(podcastId: Long):
            GenericViewResult<APIResponse.PodcastDetails> {
        return withContext(Dispatchers.IO) {
            runCatching {
                remoteApi.getPodcastDetails(podcastId, "mytuner_android_free").awaitResult()
                        .convertToGenericViewResult { it }
            }.getOrElse {
                it.printStackTrace(); GenericViewResult.Error(it)
            }
        }
    }

    suspend fun requestPodcastEpisodes(podcastId: Long):
            GenericViewResult<APIResponse.PodcastEpisodes> {
        return withContext(Dispatchers.IO) {
            runCatching {
                remoteApi.getPodcastEpisodes(podcastId, "mytuner_android_free").awaitResult()
                        .convertToGenericViewResult { it }
            }.getOrElse {
                it.printStackTrace(); GenericViewResult.Error(it)
            }
        }
    }

    // Downloads the podcast's whole episode list and searches it for episodeId. A non-Ok result, a
    // missing list, no match or any exception all give null.
    suspend fun requestPodcastEpisodeById(podcastId: Long, episodeId: Long):
            APIResponse.PodcastEpisode? {
        return withContext(Dispatchers.IO) {
            runCatching {
                remoteApi.getPodcastEpisodes(podcastId, "mytuner_android_free").awaitResult().run {
                    // return@withContext leaves the whole block directly with the found episode or
                    // null.
                    return@withContext (this as? ServerApiResult.Ok)
                            ?.value?.mEpisodes?.find { it.mId == episodeId }
                }
            }.getOrElse { null }
        }
    }

    suspend fun requestRelatedPodcasts(podcastId: Long):
            GenericViewResult<APIResponse.RelatedPodcasts> {
        return withContext(Dispatchers.IO) {
            runCatching {
                remoteApi.getRelatedPodcasts(podcastId, "mytuner_android_free").awaitResult()
                        .convertToGenericViewResult { it }
            }.getOrElse {
                it.printStackTrace(); GenericViewResult.Error(it)
            }
        }
    }
}
