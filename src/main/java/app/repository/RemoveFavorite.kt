/*
 * Asks the server to drop one favorite. It builds a favorites update body holding a single
 * "remove" operation for the entity, alongside the stored user token, device token and favorites
 * timestamp, then awaits the call and wraps the response.
 */
package app.repository

import app.billing.ProductIds
import app.network.result.mapResult
import app.network.result.ServerApiResult
import app.network.result.SimpleApiResult
import app.network.result.awaitResult
import app.util2.toFavoriteOperation
import com.garlano.mytunerlib.data.objects.interfaces.UserSelectedEntity
import com.garlano.mytunerlib.data.remote.models.request.APIBody
import com.garlano.mytunerlib.data.remote.models.response.APIResponse

suspend fun GeneralRepository.removeFavorite(entity: UserSelectedEntity): SimpleApiResult<APIResponse.Favorites> {
    val licence: String = ProductIds.freeProductId
    val userToken = preferencesHelper.getUserToken()
    val deviceToken = preferencesHelper.getDeviceToken()
    val favoritesTimestamp = preferencesHelper.getFavoritesTimestamp()
    val entityToRemove = entity.toFavoriteOperation("remove")
    return try {
        // Only this entity is sent, as a one-element operation list, so no other favorites are
        // part of the update.
        val body = APIBody.FavoriteBody(licence, userToken, deviceToken, favoritesTimestamp, listOf(entityToRemove))
        val request = remoteApi.updateFavorites(body)
        val result = request.awaitResult()
        result.mapResult { it }
    } catch (t: Throwable) {
        // Any throw while building, sending or awaiting the request becomes
        // SimpleApiResult.Exception carrying the original throwable.
        t.printStackTrace()
        SimpleApiResult.Exception(t)
    }
}
