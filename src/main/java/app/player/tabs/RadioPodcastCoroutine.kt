/*
 * Fetches the podcasts for a station and posts them, posting an empty list when the request ends
 * in an Error or Exception.
 */
package app.player.tabs

import app.network.result.SimpleApiResult
import com.garlano.mytunerlib.data.objects.Podcast

suspend fun radioPodcastCoroutine(viewModel: PlayerTabsViewModel, radioId: Long) {
    val podcasts = viewModel.mainRepo.requestStationPodcasts(radioId)
    val podcastList = when (podcasts) {
        is SimpleApiResult.Ok -> { podcasts.value }
        is SimpleApiResult.Error, is SimpleApiResult.Exception -> { arrayListOf<Podcast>() }
    }
    viewModel.podcasts.postValue(podcastList)
}
