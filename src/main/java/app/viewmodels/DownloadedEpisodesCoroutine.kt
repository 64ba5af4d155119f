/*
 * Loads the downloaded episodes on the IO dispatcher and posts them as a list to
 * DownloadedPodcastViewModel.episodes.
 */
package app.viewmodels

import app.coroutines.DownloadManager
import app.coroutines.GetDownloadedEpisodesJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DownloadedEpisodesCoroutine(private val viewModel: DownloadedPodcastViewModel) {

    suspend fun run() {
        // Without a DownloadManager instance, run returns early and nothing is posted.
        val downloadManager = DownloadManager.instance ?: return

        val episodes = withContext(Dispatchers.IO) { GetDownloadedEpisodesJob(downloadManager).run() }

        viewModel.episodes.postValue(episodes.toList())
    }
}
