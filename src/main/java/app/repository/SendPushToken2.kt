package app.repository

import app.billing.ProductIds
import app.network.result.mapResult
import app.network.result.SimpleApiResult
import app.network.result.awaitResult
import com.garlano.mytunerlib.data.remote.models.request.APIBody
import com.garlano.mytunerlib.data.remote.models.response.APIResponse

/**
 * Sends a push token and its language to the server, paired with the free licence id and the
 * stored device token, and returns the server's base response.
 */
suspend fun GeneralRepository.sendPushToken(pushToken: String, language: String): SimpleApiResult<APIResponse.BaseResponse> {
    val licence: String = ProductIds.freeProductId
    val deviceToken: String = preferencesHelper.getDeviceToken()
    return try {
        val body = APIBody.PushTokenBody(licence, deviceToken, pushToken, language)
        val request = remoteApi.sendPushToken(body)
        val result = request.awaitResult()
        result.mapResult { it }
    } catch (t: Throwable) {
        // Any throw while building, sending or awaiting the request is printed, then returned as
        // SimpleApiResult.Exception holding the original throwable.
        t.printStackTrace()
        SimpleApiResult.Exception(t)
    }
}
