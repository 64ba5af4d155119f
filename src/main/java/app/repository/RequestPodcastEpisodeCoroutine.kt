/*
 * Fetches a podcast's episodes and picks the one whose id matches. It returns null on a thrown
 * request, a non-Ok result, a missing episode list or no match.
 */
package app.repository

import app.billing.ProductIds
import com.garlano.mytunerlib.data.remote.wrappers.ServerApiResult
import app.network.result.awaitResult
import com.garlano.mytunerlib.data.remote.models.response.APIResponse

class RequestPodcastEpisodeCoroutine(private val repository: PodcastsRepository,
                                     private val podcastId : Long,
                                     private val episodeId : Long) {

    suspend operator fun invoke(): APIResponse.PodcastEpisode? {
        val productId = ProductIds.freeProductId

        val result = try {
            repository.remoteApi.getPodcastEpisode(podcastId, productId).awaitResult()
        } catch (e: Throwable) {
            return null
        }
        // firstOrNull keeps the first match, so if ids repeat, the earlier episode wins.
        return try {
            (result as? ServerApiResult.Ok)?.value?.mEpisodes?.firstOrNull { it.mId == episodeId }
        } catch (e: Throwable) {
            null
        }
    }
}
