/*
 * Requests the top podcast chart for a country code, the free product id and an optional genre.
 * When no country is given, the stored current country code is used. The reply is wrapped in a
 * SimpleApiResult through PodcastTopExtractor, which returns it unchanged.
 */
package app.repository

import app.billing.ProductIds
import app.network.result.mapResult
import app.network.result.SimpleApiResult
import app.network.result.awaitResult
import com.garlano.mytunerlib.data.remote.models.response.APIResponse

class PodcastTopRequest(
        private val country: String?,
        private val repository: PodcastsRepository,
        private val genreId: Long?
) {

	object PodcastTopExtractor : Function1<APIResponse.PodcastTop, APIResponse.PodcastTop> {
		override fun invoke(p1: APIResponse.PodcastTop): APIResponse.PodcastTop {
			return p1
		}
	}

	suspend fun request(): SimpleApiResult<APIResponse.PodcastTop> {
		val countryCode = country ?: repository.preferencesHelper.getCurrentCountryCode()
		val requiredProductType = ProductIds.freeProductId

		return try {
			// genreId is passed through unchanged, including null (all genres).
			val call = repository.remoteApi.getPodcastTop(countryCode, requiredProductType, genreId)
			awaitResult(call).mapResult(PodcastTopExtractor)
		} catch (e: Throwable) {
			// Any throwable, including cancellation, is printed and returned as an Exception
			// result rather than thrown.
			e.printStackTrace()
			SimpleApiResult.Exception(e)
		}
	}
}
