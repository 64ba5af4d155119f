/*
 * Requests a team's details from the remote API and wraps the outcome in a SimpleApiResult,
 * sending the team id with the free product id, the device and user tokens and the current locale.
 */
package app.repository

import app.billing.ProductIds
import app.network.result.mapResult
import app.network.result.SimpleApiResult
import app.network.result.awaitResult
import app.util2.getAppVersionName
import app.util2.getCurrentLocale
import com.garlano.mytunerlib.data.remote.models.request.APIBody
import com.garlano.mytunerlib.data.remote.models.response.APIResponse

suspend fun GeneralRepository.TeamDetailsCoroutine(teamId: Long)
        : SimpleApiResult<APIResponse.TeamDetails> {
    val productId = ProductIds.freeProductId
    val version = getAppVersionName(context)
    val deviceId = preferencesHelper.getDeviceToken()
    val locale = getCurrentLocale(context)
    return try {
        awaitResult(remoteApi.getTeamDetails(APIBody.TeamDetailsBody(
                teamId,
                productId,
                deviceId,
                preferencesHelper.getUserToken(),
                locale.toString()
        ))).mapResult { teamDetails -> teamDetails }
    } catch (e: Throwable) {
        // Any throw while building, sending or awaiting the request becomes an Exception result
        // instead of propagating.
        SimpleApiResult.Exception(e)
    }
}
