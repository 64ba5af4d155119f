package app.repository

import app.network.result.mapResult
import app.network.result.SimpleApiResult
import app.network.result.awaitResult
import com.garlano.mytunerlib.data.remote.models.response.APIResponse

class RequestLocalArtistsTopCoroutine(private val repository: GeneralRepository) {
    suspend operator fun invoke(): SimpleApiResult<APIResponse.Chart> {
        // Read outside the try, so anything thrown here reaches the caller.
        val countryId = repository.preferencesHelper.getCurrentCountryCode()
        return try {
            val chartResponseCall = repository.remoteApi.getLocalArtistsTop(countryId)
            val result = chartResponseCall.awaitResult()

            result.mapResult(ChartResponseMapper)
        } catch (e: Throwable) {
            // The cause is only printed here; callers receive a generic "Request failed" exception
            // without it.
            e.printStackTrace()
            SimpleApiResult.Exception(Exception("Request failed"))
        }
    }

    private object ChartResponseMapper : (APIResponse.Chart) -> APIResponse.Chart {
        override fun invoke(response: APIResponse.Chart) = response
    }
}
