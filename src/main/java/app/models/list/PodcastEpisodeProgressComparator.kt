/*
 * Sorts podcast episodes by descending percentage played. With o1 at 80% and o2 at 20%, progress1
 * is 20 and progress2 is 80, so o1 comes first.
 */
package app.models.list

import com.garlano.mytunerlib.data.objects.PodcastEpisode
import java.util.Comparator

class PodcastEpisodeProgressComparator : Comparator<PodcastEpisode> {
  override fun compare(o1: PodcastEpisode, o2: PodcastEpisode): Int {
    // A zero totalTime counts as 0% instead of dividing by zero.
    val progress1 =
      if (o2.totalTime != 0L) o2.currentTime / o2.totalTime.toFloat() * 100 else 0.0f
    val progress2 =
      if (o1.totalTime != 0L) o1.currentTime / o1.totalTime.toFloat() * 100 else 0.0f
    return compareValues(progress1, progress2)
  }
}
