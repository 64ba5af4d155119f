/*
 * Fetches one song by id from the search API, sending the current country code as the consumer
 * key, and returns the server result passed through mapResult with an identity lambda; any thrown
 * error is wrapped in SimpleApiResult.Exception.
 */
package app.repository

import app.network.result.SimpleApiResult
import app.network.result.awaitResult
import app.network.result.mapResult

suspend fun GeneralRepository.requestRemoteSong(songId: Long): SimpleApiResult<*> {
    val consumerKey = preferencesHelper.getCurrentCountryCode()
    return try {
        val apiCaller = searchApi.requestSong(
            consumerKey,
            songId
        )
        val result = apiCaller.awaitResult()
        result.mapResult { it }
    } catch (ex: Throwable) {
        SimpleApiResult.Exception(ex)
    }
}
