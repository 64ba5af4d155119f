/*
 * Requests the user's geolocation from the remote API under the free product id. It returns the
 * response wrapped by mapResult, or a SimpleApiResult.Exception holding the caught throwable.
 */
package app.repository

import app.network.result.SimpleApiResult
import app.network.result.awaitResult
import app.network.result.mapResult
import app.billing.ProductIds
import com.garlano.mytunerlib.data.remote.models.response.APIResponse

class GeolocationTask(private val repository: GeneralRepository) {
    suspend operator fun invoke(): Any {
        val productId: String = ProductIds.freeProductId
        return try {
            val geolocationResult = repository.remoteApi.geolocation(productId).awaitResult()
            val result = geolocationResult.mapResult(GeolocationMapper)
            result
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            SimpleApiResult.Exception(throwable)
        }
    }

    /**
     * Identity mapper: mapResult hands the geolocation response on unchanged.
     */
    object GeolocationMapper : Function1<APIResponse.Geolocation, APIResponse.Geolocation> {
        override fun invoke(api: APIResponse.Geolocation): APIResponse.Geolocation {
            return api
        }
    }
}
