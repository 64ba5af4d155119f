/*
 * Searches the iTunes API using the artist and title joined by a space. The call is awaited, and
 * the response comes back unchanged inside a SimpleApiResult.
 */
package app.repository

import com.garlano.mytunerlib.data.remote.models.response.APIResponse
import app.network.result.mapResult
import app.network.result.SimpleApiResult
import app.network.result.awaitResult

class RequestSongInfo(
    private val repository: GeneralRepository,
    private val artist: String,
    private val title: String,
) {
    /**
     * Any failure becomes SimpleApiResult.Error; unlike the other requests here, nothing is logged.
     */
    suspend operator fun invoke() =
        try {
            // For example, artist "A" and title "B" give the search term "A B". An empty artist
            // leaves a leading space in the term.
            awaitResult(
                repository.itunesApi.appleSearch(
                    "$artist $title"
                )
            ).mapResult(AppleSearchMapper)
        } catch (t: Throwable) {
            SimpleApiResult.Error(t)
        }

    /**
     * Identity mapper: mapResult passes the parsed AppleSearch through as is.
     */
    object AppleSearchMapper :
        (APIResponse.AppleSearch) -> APIResponse.AppleSearch {
        override fun invoke(search: APIResponse.AppleSearch): APIResponse.AppleSearch {
            return search
        }
    }
}
