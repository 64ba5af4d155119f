package app.repository

import com.garlano.mytunerlib.data.remote.models.response.APIResponse
import extensions.mapResponse
import remote.ResultOf
import remote.awaitResult

class RequestSongInfo(
    private val repository: GeneralRepository,
    private val artist: String,
    private val title: String,
) {
    /**
     * Any failure becomes ResultOf.Error; unlike the other requests here, nothing is logged.
     */
    suspend operator fun invoke() =
        try {
            awaitResult(
                repository.appleSearchApi.appleSearch(
                    artist,
                    title
                )
            ).mapResponse(AppleSearchMapper)
        } catch (t: Throwable) {
            ResultOf.Error(t)
        }

    /**
     * Identity mapper: the search response is returned unchanged.
     */
    object AppleSearchMapper :
        (APIResponse.AppleSearch) -> APIResponse.AppleSearch {
        override fun invoke(search: APIResponse.AppleSearch): APIResponse.AppleSearch {
            return search
        }
    }
}
