/*
 * Binds a Huawei account token to the stored user token through the remote API and returns the
 * awaited result. bind reads the free product id, user token and Huawei app id from preferences,
 * refuses to call the network when the user token is empty, and otherwise passes the response
 * through an identity mapper.
 */
package app.repository

import android.util.Log
import app.billing.ProductIds
import app.network.result.mapResult
import app.network.result.SimpleApiResult
import app.network.result.awaitResult
import com.garlano.mytunerlib.data.remote.models.request.APIBody.HuaweiAccountBindingBody
import com.garlano.mytunerlib.data.remote.models.response.APIResponse.BaseResponse

class HuaweiAccountBinder(private val repository: GeneralRepository, private val token: String) {

    /**
     * Identity function kept as one shared instance so mapResult can be applied without changing
     * the BaseResponse type.
     */
    class HuaweiBindingMapper private constructor() :
        (BaseResponse) -> BaseResponse {

        override fun invoke(p1: BaseResponse) = p1

        companion object {

            private val instance = HuaweiBindingMapper()

            fun getInstance() = instance
        }
    }

    suspend fun bind(): SimpleApiResult<BaseResponse> {
        val productId = ProductIds.freeProductId
        val anonymousId = repository.preferencesHelper.getUserToken()
        val huaweiAppId = repository.preferencesHelper.getHuaweiAppId()
        Log.e("HUAWEI ACCOUNT", "binding account")
        // An empty user token ends here with an Exception result, and no request is sent.
        if (anonymousId.isEmpty()) {
            return SimpleApiResult.Exception(Exception("usertoken is null"))
        }

        return awaitResult(
            repository.remoteApi.bindHuaweiAccount(
                HuaweiAccountBindingBody(
                    product = productId,
                    appId = huaweiAppId,
                    userToken = anonymousId,
                    huaweiId = token
                )
            )
        ).mapResult(HuaweiBindingMapper.getInstance())
    }
}
