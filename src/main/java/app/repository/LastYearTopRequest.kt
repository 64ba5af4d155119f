/*
 * Asks the remote API for the last-year top chart of the stored current country code. The chart is
 * wrapped in a SimpleApiResult through ChartExtractor, which returns it unchanged.
 */
package app.repository

import app.network.result.mapResult
import app.network.result.SimpleApiResult
import app.network.result.awaitResult
import com.garlano.mytunerlib.data.remote.models.response.APIResponse
import kotlin.coroutines.cancellation.CancellationException

class LastYearTopRequest(
        private val repository: GeneralRepository
) {

	object ChartExtractor : Function1<APIResponse.Chart, APIResponse.Chart> {
		override fun invoke(p1: APIResponse.Chart): APIResponse.Chart {
			return p1
		}
	}

	suspend fun request(): SimpleApiResult<APIResponse.Chart> {
		val countryCode = repository.preferencesHelper.getCurrentCountryCode()
		return try {
			val call = repository.remoteApi.getLastYearTop(countryCode)
			awaitResult(call).mapResult(ChartExtractor)
		} catch (e: Throwable) {
			// Cancellation is rethrown so a cancelled coroutine stays cancelled. Every other
			// throwable is printed and becomes the cause of a new "Request failed" Exception
			// result.
			if (e is CancellationException) throw e
			e.printStackTrace()
			SimpleApiResult.Exception(Exception("Request failed", e))
		}
	}
}
