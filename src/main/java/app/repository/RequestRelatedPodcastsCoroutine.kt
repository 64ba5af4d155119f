/*
 * Requests podcasts related to the given podcast id, using the free product id, and returns the
 * API response wrapped in SimpleApiResult. Any thrown error is printed and returned as
 * SimpleApiResult.Exception carrying the original throwable.
 */
package app.repository

import app.network.result.mapResult
import app.billing.ProductIds
import app.network.result.SimpleApiResult
import app.network.result.awaitResult
import com.garlano.mytunerlib.data.remote.models.response.APIResponse

class RequestRelatedPodcastsCoroutine(private val repository: PodcastsRepository, private val podcastId: Long) {
    suspend operator fun invoke(): SimpleApiResult<APIResponse.RelatedPodcasts> {
        val productId = ProductIds.freeProductId
        return try {
            val result = repository.remoteApi.getRelatedPodcasts(podcastId, productId)
                    .awaitResult()

            result.mapResult(RelatedPodcastsResponseMapper)
        } catch (e: Throwable) {
            e.printStackTrace()
            SimpleApiResult.Exception(e)
        }
    }

    /**
     * Identity mapping: the RelatedPodcasts response is returned exactly as received.
     */
    private object RelatedPodcastsResponseMapper : (APIResponse.RelatedPodcasts) -> APIResponse.RelatedPodcasts {
        override fun invoke(response: APIResponse.RelatedPodcasts) = response
    }
}
