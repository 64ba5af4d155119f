/*
 * Posts the user's interests, genre ids and sports interests to the remote API, together with the
 * free product id and the stored device and user tokens. The response comes back unchanged through
 * SendInterestsResultMapper. Any throwable is printed and returned as SimpleApiResult.Exception.
 */
package app.repository

import app.billing.ProductIds
import app.network.result.SimpleApiResult
import app.network.result.awaitResult
import app.network.result.mapResult
import com.garlano.mytunerlib.data.remote.models.request.APIBody
import com.garlano.mytunerlib.data.remote.models.response.APIResponse

    /**
     * This is an identity mapper, so the BaseResponse is returned from mapResult as is.
     */
    object SendInterestsResultMapper : (APIResponse.BaseResponse) -> APIResponse.BaseResponse {
        override fun invoke(response: APIResponse.BaseResponse): APIResponse.BaseResponse {
            return response
        }
    }

    suspend fun GeneralRepository.sendInterests(interests: List<String>, genres: List<Long>, sportsInterests: List<APIBody.SportInterest>)
    : SimpleApiResult<APIResponse.BaseResponse> {

        val product = ProductIds.freeProductId
        val userToken = preferencesHelper.getUserToken()
        val deviceToken = preferencesHelper.getDeviceToken()

        return try {
            val body = APIBody.InterestsBody(product, deviceToken, userToken, interests, genres, sportsInterests)

            remoteApi.sendInterests(body).awaitResult().mapResult(SendInterestsResultMapper)
        } catch (e: Throwable) {
            e.printStackTrace()
            SimpleApiResult.Exception(e)
        }
    }

