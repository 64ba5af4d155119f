/*
 * Loads podcast details and turns a successful result into a Podcast. Any other result kind
 * becomes null.
 */
package app.repository

import app.network.result.SimpleApiResult
import com.garlano.mytunerlib.data.objects.Podcast

suspend fun PodcastsRepository.requestPodcastById(podcastId: Long): Podcast? =
  when (val response = requestPodcastDetails(podcastId)) {
    is SimpleApiResult.Ok -> Podcast(response.value.mPodcastDetail)
    else -> null
  }
