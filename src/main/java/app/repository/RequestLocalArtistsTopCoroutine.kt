/*
 * Fetches the local artists chart for the country code stored in preferences and returns it
 * wrapped in SimpleApiResult. A failure during the request is printed and returned as a "Request
 * failed" exception that keeps the original error as its cause.
 */
package app.repository

import app.network.result.mapResult
import app.network.result.SimpleApiResult
import app.network.result.awaitResult
import com.garlano.mytunerlib.data.remote.models.response.APIResponse
import kotlin.coroutines.cancellation.CancellationException

class RequestLocalArtistsTopCoroutine(private val repository: GeneralRepository) {
    suspend operator fun invoke(): SimpleApiResult<APIResponse.Chart> {
        val countryCode = repository.preferencesHelper.getCurrentCountryCode()
        return try {
            val chartResponseCall = repository.remoteApi.getLocalArtistsTop(countryCode)
            val result = chartResponseCall.awaitResult()

            result.mapResult(ChartResponseMapper)
        } catch (e: Throwable) {
            // Coroutine cancellation is rethrown, so the caller's cancellation still propagates
            // instead of being turned into a failed result.
            if (e is CancellationException) throw e
            // The cause is printed here and attached to the generic "Request failed" exception
            // that callers receive.
            e.printStackTrace()
            SimpleApiResult.Exception(Exception("Request failed", e))
        }
    }

    /**
     * Passes the chart response through unchanged.
     */
    private object ChartResponseMapper : (APIResponse.Chart) -> APIResponse.Chart {
        override fun invoke(response: APIResponse.Chart) = response
    }
}
