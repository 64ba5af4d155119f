/*
 * Posts the count of DownloadManager's downloaded ids to totalCount as a OnceValue, or nothing
 * when no instance exists.
 */
package app.viewmodels

import app.coroutines.DownloadManager
import util.OnceValue

class DownloadedEpisodesLoader(
        private val viewModel: PodcastsViewModel
) {

    fun load() {
        val count = DownloadManager.instance?.let {
            it.downloadedIds.size.toLong()
        } ?: return
        viewModel.totalCount.postValue(OnceValue(count))
    }
}
