package com.garlano.mytunerlib.data.repository

import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper
import com.garlano.mytunerlib.data.objects.Genre
import com.garlano.mytunerlib.data.objects.Podcast
import com.garlano.mytunerlib.data.objects.PodcastEpisode
import com.garlano.mytunerlib.data.objects.Radio
import com.garlano.mytunerlib.data.remote.wrappers.GenericViewResult
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Turns PodcastsRepository and RadiosRepository results into Radio, Podcast, PodcastEpisode and
 * Genre objects, keeping each Error as it is.
 */
@Singleton
class MainRepository @Inject constructor(
    private val podcastsRepo: PodcastsRepository,
    private val radiosRepo: RadiosRepository,
    private val preferencesHelper: PreferencesHelper
)
{
    suspend fun getNearRadios(latitude: Double?, longitude: Double?) : GenericViewResult<out ArrayList<Radio>>
    {
        var radios = ArrayList<Radio>()

        // If either coordinate is missing, this returns Ok with an empty list and never an Error.
        if(latitude != null && longitude != null)
        {
            radios = radiosRepo.getClosestRadios(latitude, longitude, 50)
        }
        return GenericViewResult.Ok(radios)
    }

    suspend fun requestStationPodcasts(radioId: Long): GenericViewResult<out List<Podcast>>
    {
            return when (val podcastsResult = podcastsRepo.requestStationPodcasts(radioId)) {
                is GenericViewResult.Ok -> {
                    GenericViewResult.Ok(podcastsResult.value.mStationPodcasts.map { Podcast(it) })
                }
                is GenericViewResult.Error -> {
                    // The repository's Error is returned unchanged, so callers see the original
                    // failure.
                    podcastsResult
                }
            }
    }

    suspend fun requestPodcastDetails(podcastId: Long): GenericViewResult<Podcast>
    {
            return when (val podcastResult = podcastsRepo.requestPodcastDetails(podcastId))
            {
                is GenericViewResult.Ok -> {
                    GenericViewResult.Ok(Podcast(podcastResult.value.mPodcastDetail))
                }
                is GenericViewResult.Error -> {
                    podcastResult
                }
            }
    }

    /**
     * Both a failed request and an episode missing from the podcast's list give null, so callers
     * cannot tell them apart. The whole episode list is fetched to find one id.
     */
    suspend fun requestPodcastEpisode(podcastId: Long, episodeId: Long): PodcastEpisode?
    {
            return when (val result = podcastsRepo.requestPodcastEpisodes(podcastId))
            {
                is GenericViewResult.Ok -> {
                    val dbEpisode = result.value.mEpisodes.find{ it.mId == episodeId }
                    dbEpisode?.let { PodcastEpisode(it) }
                }
                is GenericViewResult.Error -> {
                    null
                }
            }
    }

    suspend fun requestPodcastEpisode(episodeId: Long): PodcastEpisode?
    {
        val podcastEpisode = podcastsRepo.getEpisodeById(episodeId)
        return PodcastEpisode(podcastEpisode)
    }

    suspend fun requestPodcastEpisodes(podcast: Podcast): GenericViewResult<out List<PodcastEpisode>>
    {
            return when (val result = podcastsRepo.requestPodcastEpisodes(podcast.id))
            {
                is GenericViewResult.Ok -> {
                    // Each episode is built with the image, subtitle and id of the podcast passed
                    // in.
                    val podcastEpisodes = result.value.mEpisodes.map { PodcastEpisode(it, podcast.imageUrl, podcast.subtitle, podcast.id) }
                    GenericViewResult.Ok(podcastEpisodes)
                }
                is GenericViewResult.Error -> {
                    result
                }
            }
    }

    suspend fun requestPodcastGenres(): GenericViewResult<out List<Genre>>
    {
        return podcastsRepo.requestPodcastGenres()
    }
    suspend fun requestPodcastTop(countryCode: String?, genreId: Long?): GenericViewResult<out List<Podcast>>
    {
        // A null country code falls back to the country stored in preferences.
        val finaCountryCode = countryCode ?: preferencesHelper.getCurrentCountryCode()
        return when (val podcastsResult = podcastsRepo.requestPodcastTop(finaCountryCode, genreId)) {
            is GenericViewResult.Ok -> {
                val podcasts = podcastsResult.value.mTop.map { Podcast(it) }
                GenericViewResult.Ok(podcasts)
            }
            is GenericViewResult.Error -> {
                podcastsResult
            }
        }
    }
    suspend fun requestRelatedPodcasts(podcastId: Long): List<Podcast>
    {
            return when (val result = podcastsRepo.requestRelatedPodcasts(podcastId)) {
                is GenericViewResult.Ok -> {
                    result.value.mPodcasts.map { Podcast(it) }
                }
                is GenericViewResult.Error -> {
                    // Any failure becomes an empty list, so callers never see the error.
                    emptyList()
                }
            }
    }

}
