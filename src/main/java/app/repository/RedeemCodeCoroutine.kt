/*
 * Sends a redeem code to the remote API with the free product id and the stored device and user
 * tokens, and returns the outcome as a SimpleApiResult.
 */
package app.repository

import app.billing.ProductIds
import app.network.result.SimpleApiResult
import app.network.result.awaitResult
import app.network.result.mapResult
import com.garlano.mytunerlib.data.remote.models.request.APIBody
import com.garlano.mytunerlib.data.remote.models.response.APIResponse

    /**
     * This is an identity mapper, so mapResult only rewraps the redeem response unchanged.
     */
    object RedeemCodeResultMapper : (APIResponse.RedeemCode) -> APIResponse.RedeemCode {
        override fun invoke(response: APIResponse.RedeemCode): APIResponse.RedeemCode {
            return response
        }
    }

    suspend fun GeneralRepository.redeemCode(code: String)
            : SimpleApiResult<APIResponse.RedeemCode> {
        val productId = ProductIds.freeProductId
        val deviceId = preferencesHelper.getDeviceToken()
        val user = preferencesHelper.getUserToken()

        // Any throwable from building the body or making the call is printed and returned as an
        // Exception result instead of being rethrown.
        return try {
            val body = APIBody.RedeemBody(productId, deviceId, user, code)
            remoteApi.redeem(body).awaitResult().mapResult(RedeemCodeResultMapper)
        } catch (e: Throwable) {
            e.printStackTrace()
            SimpleApiResult.Exception(e)
        }
    }
