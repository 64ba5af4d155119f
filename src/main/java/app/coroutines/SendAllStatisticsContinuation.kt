package app.coroutines

import app.repository.SendUserStatisticsJob
import com.garlano.mytunerlib.data.remote.models.request.APIBody
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Sends the three lists with this object's repository on the IO dispatcher. Suspends until the
 * job returns.
 */
suspend fun PendingStatistics.sendAllStatistics(
    playStatistics: List<APIBody.PlayStatistics>,
    songStatistics: List<APIBody.SongStatistics>,
    podcastStatistics: List<APIBody.PodcastStatistics>
) {
    withContext(Dispatchers.IO) {
        SendUserStatisticsJob(
            this@sendAllStatistics.repository,
            playStatistics,
            songStatistics,
            podcastStatistics
        )()
    }
}
