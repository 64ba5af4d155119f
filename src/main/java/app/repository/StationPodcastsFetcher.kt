/*
 * Fetches the podcasts linked to one station for the free product id and returns them as a result;
 * the mapper is an identity function kept as one shared instance, so mapResult keeps the
 * StationPodcastList type.
 */
package app.repository

import app.billing.ProductIds
import app.network.result.mapResult
import app.network.result.SimpleApiResult
import app.network.result.awaitResult
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.data.remote.models.response.APIResponse.StationPodcastList

class StationPodcastsFetcher(
    private val repository: PodcastsRepository,
    private val stationId: Long
) {

    class StationPodcastsMapper private constructor() : (StationPodcastList) -> StationPodcastList {
        override fun invoke(res: StationPodcastList): StationPodcastList {
            return res
        }

        companion object {
            private val instance = StationPodcastsMapper()

            fun getInstance(): StationPodcastsMapper {
                return instance
            }
        }
    }

    suspend fun fetch(): SimpleApiResult<StationPodcastList> {
        return try {
            val response = awaitResult(
                repository.remoteApi.getStationPodcasts(
                    stationId,
                    ProductIds.freeProductId
                )
            )

            response.mapResult(StationPodcastsMapper.getInstance())
        } catch (t: Throwable) {
            val ex = java.lang.Exception(
                repository.context.getString(
                    R.string.network_error
                )
            )
            SimpleApiResult.Exception(ex)
        }
    }
}
