package app.podcasts.home

import com.garlano.mytunerlib.data.objects.PodcastEpisode
import java.util.Comparator

/**
 * Comparator for episodes. Compares by parsed date descending
 */
class EpisodeDateComparator<T> : Comparator<PodcastEpisode> {
    /**
     * The arguments are swapped for descending order. With parsedDate 200 and 100, the episode
     * dated 200 sorts first.
     */
    override fun compare(first: PodcastEpisode, second: PodcastEpisode): Int {
        // Sort by descending date
        return compareValues(second.parsedDate, first.parsedDate)
    }
}
