/*
 * Sends the given favorites to the remote API as "add" operations and returns the favorites
 * response wrapped in SimpleApiResult. invoke reads the user token, device token and favorites
 * timestamp from preferences and builds a FavoriteBody with the free product id. It then posts the
 * body and awaits the call. Only the post and the await are inside the try, so an error there
 * becomes SimpleApiResult.Exception, while a failure reading preferences reaches the caller.
 */
package app.repository

import app.network.result.mapResult
import app.billing.ProductIds
import app.network.result.SimpleApiResult
import app.network.result.awaitResult
import app.util2.toFavoriteOperations
import com.garlano.mytunerlib.data.objects.interfaces.UserSelectedEntity
import com.garlano.mytunerlib.data.remote.models.request.APIBody
import com.garlano.mytunerlib.data.remote.models.response.APIResponse

class AddFavoriteListCoroutine(private val repository: GeneralRepository, private val items: List<UserSelectedEntity>) {
    suspend operator fun invoke(): SimpleApiResult<APIResponse.Favorites> {
        val productId = ProductIds.freeProductId
        val userToken = repository.preferencesHelper.getUserToken()
        val deviceToken = repository.preferencesHelper.getDeviceToken()
        val favoritesTimestamp = repository.preferencesHelper.getFavoritesTimestamp()
        val operations = toFavoriteOperations(items, "add")
        return try {
            val postFavoritesCall = repository.remoteApi.postFavorites(
                    APIBody.FavoriteBody(productId, userToken, deviceToken, favoritesTimestamp, operations))
            val result = postFavoritesCall.awaitResult()

            result.mapResult(FavoritesResponseMapper)
        } catch (e: Throwable) {
            SimpleApiResult.Exception(e)
        }
    }

    /**
     * Returns the response unchanged, so the mapped result carries the same Favorites object the
     * API sent.
     */
    private object FavoritesResponseMapper : (APIResponse.Favorites) -> APIResponse.Favorites {
        override fun invoke(response: APIResponse.Favorites) = response
    }
}
