/*
 * Fetches the user's favorites by posting a single "get" operation with the stored user token,
 * device token and favorites timestamp. The response is passed through FavoritesMapper unchanged,
 * and any throw during the request becomes SimpleApiResult.Exception.
 */
package app.repository

import app.billing.ProductIds
import app.network.result.SimpleApiResult
import app.network.result.awaitResult
import app.network.result.mapResult
import com.garlano.mytunerlib.data.remote.models.request.APIBody
import com.garlano.mytunerlib.data.remote.models.response.APIResponse

class RequestFavoritesCoroutine(private val repository : GeneralRepository) {
    suspend operator fun invoke(): SimpleApiResult<APIResponse.Favorites> {

        // These preference reads happen before the try block, so an exception thrown here is not
        // caught and propagates to the caller.
        val productId = ProductIds.freeProductId
        val userToken = repository.preferencesHelper.getUserToken()
        val deviceToken = repository.preferencesHelper.getDeviceToken()
        val favoritesTimestamp = repository.preferencesHelper.getFavoritesTimestamp()
        val operation = GeneralRepository.getOperation

        return try {
            val result = repository.remoteApi.postFavorites(
                APIBody.FavoriteBody(
                    productId,
                    userToken,
                    deviceToken,
                    favoritesTimestamp,
                    listOf(operation)
                )
            ).awaitResult().mapResult(FavoritesMapper)
            result
        } catch (e: Throwable) {
            e.printStackTrace()
            SimpleApiResult.Exception(e)
        }

    }
}
