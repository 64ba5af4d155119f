/*
 * Fetches a radio's programme list from the API, sending the product id, the stored user token and
 * email, and the current locale. Every failure yields the same localized network-error result: a
 * blank token, an unsuccessful HTTP response, a missing body, a nonzero error code or a thrown
 * exception.
 */
package app.repository

import app.billing.ProductIds
import app.network.result.SimpleApiResult
import app.util2.getCurrentLocale
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.data.remote.models.request.APIBody
import com.garlano.mytunerlib.data.remote.models.response.APIResponse

class RequestRadioProgrammingJob internal constructor(
    private val repository: RadiosRepository,
    private val radioId: Long
) {
    suspend operator fun invoke(): SimpleApiResult<APIResponse.RadioProgramList> {
        val productId = ProductIds.freeProductId
        val language = getCurrentLocale(repository.context)
        val email = repository.preferencesHelper.getUserName()
        val token = repository.preferencesHelper.getUserToken()

        if (token.isBlank()) return networkError()

        return try {
            val body = APIBody.RadioProgrammingBody(radioId, productId, token, email, language.toString())
            val response = repository.remoteApi
                .radioProgramming(body)
                .await()
            if (response.isSuccessful) {
                val responseBody: APIResponse.RadioProgramList? = response.body()
                // A body whose mErrorCode is not 0 counts as a failure even when the HTTP status
                // was successful.
                if (responseBody == null || responseBody.mErrorCode != 0) {
                    networkError()
                } else {
                    SimpleApiResult.Ok(responseBody)
                }
            } else {
                networkError()
            }
        } catch (t: Throwable) {
            networkError()
        }
    }

    /**
     * Builds the shared failure result from the localized network-error string, so callers cannot
     * tell the causes apart.
     */
    private fun networkError(): SimpleApiResult.Exception {
        return SimpleApiResult.Exception(
            Exception(repository.context.getString(R.string.TRANS_NETWORK_ERROR))
        )
    }
}
