package com.garlano.mytunerlib.data.repository

import com.garlano.mytunerlib.data.objects.Song
import com.garlano.mytunerlib.data.remote.models.response.APIResponse
import com.garlano.mytunerlib.data.remote.wrappers.GenericViewResult
import javax.inject.Singleton

// Suspend requests that fetch songs, top charts and radio metadata, and map their
// API responses into the app's own models.
@Singleton
class MainRepository(private val generalRepo: GeneralRepository,
    private val radiosRepo: RadiosRepository) {



    // ------------ Search API

    suspend fun requestSongInfo(keywords: String, countryCode: String): Song? {
        val result = generalRepo.requestSongInfo(keywords, countryCode)
        return if (result is GenericViewResult.Ok) {
            val response = result.value as APIResponse.AppleSearch
            // Only the first search hit is used; an empty result list gives null.
            if (response.results.isNotEmpty()) Song(response.results[0]) else null
        } else {
            (result as GenericViewResult.Error).exception.printStackTrace()
            // Failures are only logged and collapse to null, so callers see the same result for a
            // failed request as for no match.
            null
        }
    }

    // ------------ iTunes Chart API

    suspend fun requestItunesTop(limit: Int): GenericViewResult<List<Song>> {
        val result = generalRepo.requestItunesTop(limit)
        return if (result is GenericViewResult.Ok) {
            // The cast and each Song mapping run inside try, so any throw comes back as an Error
            // result and is not rethrown to the caller.
            try {
                val response = result.value as APIResponse.AppleChart
                // A missing feed or entry list becomes an Error result, whereas the chart requests
                // below turn a missing list into an empty Ok.
                response.feed?.entry?.map { Song(it) }?.let {
                    GenericViewResult.Ok(it)
                } ?: GenericViewResult.Error(Exception("Unknown error"))
            } catch (ex: Throwable) {
                ex.printStackTrace()
                GenericViewResult.Error(ex)
            }
        } else result
    }


    // ------------ Charts

    suspend fun requestLastYearTop(): GenericViewResult<List<Song>> =
        (generalRepo.requestLastYearTop()
            .let { result ->
                if (result is GenericViewResult.Ok) {
                    val response = result.value as APIResponse.Chart
                    // A null top list becomes an empty Ok list; Error results pass through
                    // unchanged.
                    GenericViewResult.Ok(
                        response.mTop?.map { Song(it) } ?: emptyList<Song>()
                    )
                } else result
            })

    suspend fun requestMostPlayedTop(): GenericViewResult<List<Song>> =
        (generalRepo.requestMostHeardTop()
            .let { result ->

                if (result is GenericViewResult.Ok) {
                    val response = result.value as APIResponse.Chart
                    GenericViewResult.Ok(
                        response.mTop?.takeIf {
                            it.isNotEmpty()
                        }?.map { Song(it) }  ?: ArrayList<Song>()
                    )
                } else result
            })


    suspend fun requestNewSongsTop(): GenericViewResult<List<Song>> =
        (generalRepo.requestNewTop()
            .let { result ->
                if (result is GenericViewResult.Ok) {
                    val response = result.value as APIResponse.Chart
                    GenericViewResult.Ok(
                        response.mTop?.map { Song(it) } ?: emptyList<Song>()
                    )
                } else result
            })

    suspend fun requestLocalArtistsTop(): GenericViewResult<List<Song>> =
        (generalRepo.requestLocalArtistsTop()
            .let { result ->
                if (result is GenericViewResult.Ok) {
                    val response = result.value as APIResponse.Chart
                    GenericViewResult.Ok(
                        response.mTop?.map { Song(it) } ?: emptyList<Song>()
                    )
                } else result
            })

    // ------------ API Radios

    suspend fun getRawRadioMetadata(radioId: Long): APIResponse.RadioMetadata? =
        (radiosRepo.requestRadioMetadata(radioId).let { result ->
            if (result is GenericViewResult.Ok) {
                val response = result.value as APIResponse.Metadata
                // Only the first metadata entry is returned; an empty list or any Error gives
                // null.
                if (response.radiosMetadata.isNotEmpty()) {
                    response.radiosMetadata[0]
                } else null
            } else null
        })

    companion object
}
