/*
 * Requests the interest station list from the remote API, using the free product id and the
 * device's current locale. The body is returned in Ok only when the HTTP call succeeded, a body is
 * present and its error code is 0.
 */
package app.repository

import app.billing.ProductIds
import app.network.result.SimpleApiResult
import kotlinx.coroutines.CoroutineScope
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.data.remote.models.response.APIResponse
import app.util2.getCurrentLocale
import java.lang.Exception

class RequestInterestsStationsContinuation(
    private val radiosRepository: RadiosRepository
) {
    suspend operator fun invoke(
        scope: CoroutineScope
    ): SimpleApiResult<APIResponse.InterestList> {
        val productId = ProductIds.freeProductId
        val currentLocale = getCurrentLocale(radiosRepository.context)
        // For a locale such as en_US, countryCode is US and locale is the full en_US string.
        val countryCode = currentLocale.country
        val locale = currentLocale.toString()
        return try {
            val request = radiosRepository.remoteApi.getInterestList(productId, countryCode, locale)
            // await suspends until the deferred request completes, and it may throw; the catch
            // below handles that.
            val response = request.await()

            if (response.isSuccessful) {
                if (response.body() != null) {
                    if (response.body()!!.mErrorCode == 0) {
                        SimpleApiResult.Ok(response.body()!!)
                    } else {
                        SimpleApiResult.Exception(
                            Exception(radiosRepository.context.getString(R.string.TRANS_NETWORK_ERROR))
                        )
                    }
                } else {
                    SimpleApiResult.Exception(
                        Exception(radiosRepository.context.getString(R.string.TRANS_NETWORK_ERROR))
                    )
                }
            } else {
                SimpleApiResult.Exception(
                    Exception(radiosRepository.context.getString(R.string.TRANS_NETWORK_ERROR))
                )
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            SimpleApiResult.Exception(
                Exception(radiosRepository.context.getString(R.string.TRANS_NETWORK_ERROR))
            )
        }
    }
}
