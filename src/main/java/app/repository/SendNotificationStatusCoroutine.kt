/*
 * Tells the remote API whether notifications are enabled, sending the status flag with the free
 * product id and the stored device token. Unlike redeemCode and sendInterests, it sends no user
 * token. Errors are printed and returned as SimpleApiResult.Exception.
 */
package app.repository

import app.billing.ProductIds
import app.network.result.SimpleApiResult
import app.network.result.awaitResult
import app.network.result.mapResult
import com.garlano.mytunerlib.data.remote.models.request.APIBody
import com.garlano.mytunerlib.data.remote.models.response.APIResponse

    /**
     * This identity mapper passes the BaseResponse through untouched.
     */
    object SendNotificationStatusResultMapper :
            (APIResponse.BaseResponse) -> APIResponse.BaseResponse {
        override fun invoke(response: APIResponse.BaseResponse): APIResponse.BaseResponse {
            return response
        }
    }

    suspend fun GeneralRepository.sendNotificationStatus(status: Boolean)
    : SimpleApiResult<APIResponse.BaseResponse> {

        val product = ProductIds.freeProductId
        val deviceToken = preferencesHelper.getDeviceToken()

        return try {
            val body = APIBody.SetNotificationStatusBody(product, deviceToken, status)

            remoteApi.setNotificationStatus(body).awaitResult().mapResult(SendNotificationStatusResultMapper)
        } catch (e: Throwable) {
            e.printStackTrace()
            SimpleApiResult.Exception(e)
        }
    }

