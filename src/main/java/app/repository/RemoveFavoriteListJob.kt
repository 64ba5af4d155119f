package app.repository

import app.billing.ProductIds
import app.network.result.SimpleApiResult
import app.network.result.awaitResult
import app.network.result.mapResult
import app.util2.toFavoriteOperations
import com.garlano.mytunerlib.data.objects.interfaces.UserSelectedEntity
import com.garlano.mytunerlib.data.remote.models.request.APIBody
import com.garlano.mytunerlib.data.remote.models.response.APIResponse

/**
 * Removes the given entities from the user's favorites through the API.
 */
class RemoveFavoriteListJob internal constructor(
    private val repository: GeneralRepository,
    private val elementList: List<UserSelectedEntity>
) {
    suspend operator fun invoke(): SimpleApiResult<APIResponse.Favorites> {
        val productId = ProductIds.freeProductId
        // The device token and the favourites timestamp, in FavoriteBody's order after the empty
        // user token: the removal is for the device's list.
        val deviceToken = repository.preferencesHelper.getDeviceToken()
        val favoritesTimestamp = repository.preferencesHelper.getFavoritesTimestamp()
        // Every entity becomes a favorite operation tagged "remove".
        val favoriteList = toFavoriteOperations(elementList, "remove")

        return try {
            // The second FavoriteBody argument is always an empty string.
            val response = repository.remoteApi.removeFavorites(
                APIBody.FavoriteBody(productId, "", deviceToken, favoritesTimestamp, favoriteList)
            ).awaitResult().mapResult(FavoritesResponseMapper)
            response
        } catch (t: Throwable) {
            // Any Throwable becomes a failure result that keeps the original cause.
            SimpleApiResult.Exception(t)
        }
    }

    /**
     * Passed to mapResult and returns the favorites unchanged.
     */
    internal object FavoritesResponseMapper : Function1<APIResponse.Favorites, APIResponse.Favorites> {
        override fun invoke(favorites: APIResponse.Favorites) = favorites
    }
}
