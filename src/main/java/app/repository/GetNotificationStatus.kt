/*
 * Reads this device's notification status from the server. The stored push token and
 * DeviceInfo.deviceToken go into a ReadNotificationStatusBody, and the remote call is awaited. The
 * response then passes through an identity mapper into a SimpleApiResult. The push token is read
 * before the try block, so only the request and the mapping are wrapped.
 */
package app.repository

import com.garlano.mytunerlib.data.remote.models.request.APIBody
import com.garlano.mytunerlib.data.remote.models.response.APIResponse
import config.DeviceInfo
import app.network.result.mapResult
import app.network.result.SimpleApiResult
import app.network.result.awaitResult

class GetNotificationStatus(
    private val repository: GeneralRepository
) {
    /**
     * Any failure in the request or mapping is logged and returned as SimpleApiResult.Error, so callers
     * always get a result, never an exception.
     */
    suspend operator fun invoke() =
        repository.preferencesHelper.getPushToken().let { pushToken ->
            try {
                awaitResult(
                    repository.remoteApi.readNotificationStatus(
                        APIBody.ReadNotificationStatusBody(
                            DeviceInfo.deviceToken,
                            pushToken
                        )
                    )
                )
                    .mapResult(NotificationListMapper)
            }catch (t: Throwable){
                t.printStackTrace()
                SimpleApiResult.Error(t)
            }
        }

    /**
     * Returns the response unchanged, so mapResult yields exactly the parsed
     * ReadNotificationResponse inside the result.
     */
    object NotificationListMapper: (APIResponse.ReadNotificationResponse) -> APIResponse.ReadNotificationResponse {
        override fun invoke(response: APIResponse.ReadNotificationResponse): APIResponse.ReadNotificationResponse {
            return response
        }
    }

}
