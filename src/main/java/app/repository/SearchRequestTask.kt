/*
 * Sends a search request carrying the free product id, the stored country code and the current
 * locale string. It returns the response passed through mapResult unchanged. Failures of the
 * request are caught and returned as a SimpleApiResult.Exception.
 */
package app.repository

import app.billing.ProductIds
import app.network.result.SimpleApiResult
import app.network.result.awaitResult
import app.network.result.mapResult
import app.util2.getCurrentLocale
import com.garlano.mytunerlib.data.remote.models.request.APIBody
import com.garlano.mytunerlib.data.remote.models.response.APIResponse

class SearchRequestTask(
    private val repository: GeneralRepository,
    private val query: String?,
) {
    suspend operator fun invoke(): Any {
        val productId: String = ProductIds.freeProductId
        // These lookups run outside the try block, so an error here reaches the caller instead of
        // being wrapped.
        val countryCode = repository.preferencesHelper.getCurrentCountryCode()
        val locale = getCurrentLocale(repository.context)
        return try {
            // A null query is sent as an empty string.
            val searchResult = repository.searchApi.search(
                APIBody.SearchBody(productId, query ?: "", countryCode, locale.toString())
            ).awaitResult().mapResult(SearchResultMapper)
            searchResult
        } catch (exception: Throwable) {
            exception.printStackTrace()
            // The returned exception has a fixed message; the original throwable's details only
            // reach the printed stack trace.
            SimpleApiResult.Exception(Exception("Search request failed"))
        }
    }

    object SearchResultMapper : Function1<APIResponse.SearchResult, APIResponse.SearchResult> {
        override fun invoke(api: APIResponse.SearchResult): APIResponse.SearchResult {
            return api
        }
    }
}
