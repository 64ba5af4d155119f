/*
 * Fetches the sports interests for the device token kept in preferences. The remote call is
 * awaited, and its list passes through an identity mapper into a SimpleApiResult.
 */
package app.repository

import com.garlano.mytunerlib.data.remote.models.response.APIResponse
import app.network.result.mapResult
import app.network.result.SimpleApiResult
import app.network.result.awaitResult

class RequestSportsInterests(
    private val repository: GeneralRepository
) {
    /**
     * Failures in the request or mapping are logged and returned as SimpleApiResult.Error, not thrown.
     */
    suspend operator fun invoke() =
        try {
            awaitResult(
                repository.remoteApi.sportsInterests(
                    repository.preferencesHelper.getDeviceToken()
                )
            )
                .mapResult(SportsInterestListMapper)
        }catch (t: Throwable){
            t.printStackTrace()
            SimpleApiResult.Error(t)
        }

    /**
     * Returns the list unchanged, so the result carries the server's list exactly as parsed.
     */
    object SportsInterestListMapper: (APIResponse.SportsInterestList) -> APIResponse.SportsInterestList {
        override fun invoke(list: APIResponse.SportsInterestList): APIResponse.SportsInterestList {
            return list
        }
    }

}
