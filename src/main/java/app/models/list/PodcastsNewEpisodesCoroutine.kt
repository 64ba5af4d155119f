/*
 * Gathers the episodes published in the last seven days across all favourite podcasts and posts
 * them as one list to the view model. If no favourites are available, an empty list is posted.
 */
package app.models.list

import app.coroutines.UserSelectedEntityManager
import com.garlano.mytunerlib.data.objects.PodcastEpisode
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale

class PodcastsNewEpisodesCoroutine(private val viewModel: PodcastsNewEpisodesViewModel) {

    suspend fun load() {
        val podcasts = UserSelectedEntityManager.instance?.getPodcastFavorites() ?: listOf()

        val combineSource = arrayListOf<PodcastEpisode>()

        val currentCalendar = GregorianCalendar(Locale.UK)
        currentCalendar.time = Date()

        // Adding minus seven to DAY_OF_YEAR rolls back across month and year ends, so day 3 of a
        // year becomes a date late in the previous year.
        val fromCalendar = Calendar.getInstance()
        fromCalendar.time = currentCalendar.time
        fromCalendar.add(Calendar.DAY_OF_YEAR, -7)
        // Favourites are requested one after another, so the total wait grows with the number of
        // favourites. Episodes are appended in favourite order.
        podcasts.forEach {
            val podcastsNewEpisodes = viewModel.mMainRepo.requestNewEpisodes(it.id, fromCalendar)
            combineSource += podcastsNewEpisodes
        }

        viewModel.episodes.postValue(combineSource)
    }

}
