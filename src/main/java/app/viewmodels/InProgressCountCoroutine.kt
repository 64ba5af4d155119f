/*
 * Counts in-progress episodes on the IO dispatcher and posts the count, wrapped in OnceValue, to
 * PodcastsViewModel.inProgressCount.
 */
package app.viewmodels

import app.repository.InProgressEpisodesCountJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import util.OnceValue

class InProgressCountCoroutine(private val viewModel: PodcastsViewModel) {

    suspend fun run() {
        val count = withContext(Dispatchers.IO) {
            InProgressEpisodesCountJob()()
        }
        viewModel.inProgressCount.postValue(OnceValue(count))
    }
}
