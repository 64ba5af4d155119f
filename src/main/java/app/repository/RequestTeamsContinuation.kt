/*
 * Fetches the team list for the free product id and passes the awaited result through
 * TeamListMapper, which returns the value unchanged.
 */
package app.repository

import app.billing.ProductIds
import app.network.result.SimpleApiResult
import app.network.result.awaitResult
import com.garlano.mytunerlib.data.remote.models.response.APIResponse
import app.network.result.mapResult

class RequestTeamsContinuation(
    private val repository: GeneralRepository
) {
    suspend operator fun invoke(): SimpleApiResult<APIResponse.TeamList> {
        // Any throwable from building or awaiting the call is wrapped in an Exception result
        // instead of propagating.
        return try {
            val response = repository.remoteApi.getTeams(ProductIds.freeProductId).awaitResult()
            response.mapResult(TeamListMapper)
        } catch (e: Throwable) {
            SimpleApiResult.Exception(e)
        }
    }
}
