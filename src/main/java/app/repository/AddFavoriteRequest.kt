/*
 * Builds a FavoriteBody holding one "add" operation for the given entity, together with the free
 * product id, the stored user and device tokens and the current time in seconds. It posts the body
 * to the remote favorites endpoint. awaitResult waits for the reply, and mapResult passes the
 * result through FavoritesResultMapper, which returns the favorites unchanged.
 */
package app.repository

import app.billing.ProductIds
import app.network.result.mapResult
import app.network.result.SimpleApiResult
import app.network.result.awaitResult
import app.util2.currentTimeSeconds
import app.util2.toFavoriteOperation
import com.garlano.mytunerlib.data.objects.interfaces.UserSelectedEntity
import com.garlano.mytunerlib.data.remote.models.request.APIBody
import com.garlano.mytunerlib.data.remote.models.response.APIResponse

class AddFavoriteRequest(
        private val repository: GeneralRepository,
        private val entity: UserSelectedEntity
) {

	object FavoritesResultMapper : Function1<APIResponse.Favorites, APIResponse.Favorites> {
		override fun invoke(p1: APIResponse.Favorites): APIResponse.Favorites {
			return p1
		}
	}

	suspend fun request(): SimpleApiResult<APIResponse.Favorites> {
		val productId = ProductIds.freeProductId
		val userToken = repository.preferencesHelper.getUserToken()
		val deviceId = repository.preferencesHelper.getDeviceToken()
		val timestamp = currentTimeSeconds()

		val favoriteOperation = entity.toFavoriteOperation("add")

		return try {
			val body = APIBody.FavoriteBody(productId, userToken, deviceId, timestamp, listOf(favoriteOperation))
			val apiCall = repository.remoteApi.postFavorites(body)
			awaitResult(apiCall).mapResult(FavoritesResultMapper)
		} catch (e: Throwable) {
			// Any throwable from building or sending the body, including cancellation, is printed
			// and returned as an Exception result. The token, time and toFavoriteOperation lookups
			// above the try are not covered by this catch.
			e.printStackTrace()
			SimpleApiResult.Exception(e)
		}
	}
}
