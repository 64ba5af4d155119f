/*
 * Deletes the stored podcast episode whose key is the given id, on the IO dispatcher. It does
 * nothing when there is no database session.
 */
package app.repository

import com.garlano.mytunerlib.MyTunerApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun PodcastsRepository.removeLocalPodcastEpisode(podcastId: Long) = withContext(Dispatchers.IO) {
  MyTunerApp.getInstance().session?.podcastEpisodeDao?.deleteByKey(podcastId)
}
