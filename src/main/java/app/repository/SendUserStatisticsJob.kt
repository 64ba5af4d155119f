/*
 * Uploads the collected play, song and podcast statistics to the statistics API, together with the
 * product id, the app version and the device and user tokens. When no device token is stored it
 * returns an Exception result at once and makes no request. Otherwise the awaited call goes
 * through mapResult with an identity mapper, and any thrown error becomes an Exception result. The
 * caller therefore receives either the base response or an exception, with no further processing.
 */
package app.repository

import app.billing.ProductIds
import app.network.result.SimpleApiResult
import app.network.result.awaitResult
import app.network.result.mapResult
import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.data.remote.models.request.APIBody
import com.garlano.mytunerlib.data.remote.models.response.APIResponse

/**
 * Sends statistics to the API.
 */
class SendUserStatisticsJob internal constructor(
    private val repository: GeneralRepository,
    private val playStatistics: List<APIBody.PlayStatistics>,
    private val songStatistics: List<APIBody.SongStatistics>,
    private val podcastStatistics: List<APIBody.PodcastStatistics>
) {

    suspend operator fun invoke(): SimpleApiResult<APIResponse.BaseResponse> {
        val productId = ProductIds.freeProductId
        val appVersion = MyTunerApp.instance.versionName
        // The body takes the device token, then the user's token (empty when signed out)
        val deviceToken = repository.preferencesHelper.getDeviceToken()
        val userToken = repository.preferencesHelper.userToken

        // Without a device token, do not send statistics
        if (deviceToken.isEmpty()) {
            // The exception has no message, so callers get no reason text in this case.
            return SimpleApiResult.Exception(Exception())
        }

        return try {
            // The seventh argument is always an empty list, so this job never sends statistics of
            // that kind.
            val body = APIBody.UserStatisticsBody(
                productId,
                appVersion,
                deviceToken,
                userToken,
                playStatistics,
                songStatistics,
                emptyList(),
                podcastStatistics
            )
            repository.statisticsApi
                .sendUserStatistics(body).awaitResult().mapResult(
                    BaseResponseMapper
                )
        } catch (e: Throwable) {
            SimpleApiResult.Exception(e)
        }
    }

    /**
     * Passed to mapResult and returns the response unchanged.
     */
    internal object BaseResponseMapper : Function1<APIResponse.BaseResponse, APIResponse.BaseResponse> {
        override fun invoke(response: APIResponse.BaseResponse) = response
    }

}
