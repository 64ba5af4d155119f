/*
 * Fetches podcasts related to the given podcast and posts the result unchanged.
 */
package app.player.tabs

suspend fun relatedPodcastsCoroutine(viewModel: PlayerTabsViewModel, podcastId: Long) {
    val related = viewModel.mainRepo.requestRelatedPodcasts(podcastId)
    viewModel.relatedPodcasts.postValue(related)
}
