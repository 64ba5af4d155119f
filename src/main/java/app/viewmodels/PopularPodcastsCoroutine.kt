/*
 * Requests the top podcasts and posts them to PodcastsViewModel.podcasts; any result other than
 * SimpleApiResult.Ok leaves podcasts unchanged.
 */
package app.viewmodels

import app.network.result.SimpleApiResult

class PopularPodcastsCoroutine(private val viewModel: PodcastsViewModel) {

    suspend fun run() {
        val result = viewModel.mainRepo.requestPodcastTop(null)
        if (result is SimpleApiResult.Ok) {
            viewModel.podcasts.postValue(result.value)
        }
    }
}
