/*
 * Fetches details for the podcast id and posts the value on success; an Error or Exception result
 * posts null instead.
 */
package app.player.tabs

import app.network.result.SimpleApiResult

suspend fun podcastDetailsCoroutine(viewModel: PlayerTabsViewModel, podcastId: Long) {
    val podcast = viewModel.mainRepo.requestPodcastDetails(podcastId)
    when (podcast) {
        is SimpleApiResult.Ok -> {
            viewModel.podcast.postValue(podcast.value)
        }
        is SimpleApiResult.Error, is SimpleApiResult.Exception -> {
            viewModel.podcast.postValue(null)
        }
    }
}
