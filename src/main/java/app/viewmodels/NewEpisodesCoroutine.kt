/*
 * Sums the new-episode counts of the user's favourite podcasts since a cutoff seven days before
 * now. It then posts the total, wrapped in OnceValue, to PodcastsViewModel.newEpisodesCount.
 */
package app.viewmodels

import app.coroutines.UserSelectedEntityManager
import app.repository.requestNewEpisodesCount
import com.garlano.mytunerlib.data.objects.Podcast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import util.OnceValue
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale

class NewEpisodesCoroutine(private val viewModel: PodcastsViewModel) {
    suspend fun run() {
        // With no UserSelectedEntityManager instance the list is empty, so a total of 0 is posted.
        val podcasts: List<Podcast> = UserSelectedEntityManager.instance?.getPodcastFavorites().orEmpty()
        val currentTime = Date()
        val gregorianCalendar = GregorianCalendar(Locale.UK)
        gregorianCalendar.time = currentTime

        val thisDateMillis = gregorianCalendar.time
        val cal = Calendar.getInstance()
        cal.time = thisDateMillis
        // count episodes from the last seven days
        cal.add(Calendar.DAY_OF_YEAR, -7)

        var total = 0L
        for (podcast in podcasts) {
            // Requests run one after another, one per podcast, on the IO dispatcher, and every
            // request gets the same cutoff calendar.
            total += withContext(Dispatchers.IO) { viewModel.mainRepo.requestNewEpisodesCount(podcast.id, cal) }
        }

        viewModel.newEpisodesCount.postValue(OnceValue(total))
    }
}
