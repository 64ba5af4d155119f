/*
 * Groups three empty, mutable lists for play, song and podcast statistics with the
 * GeneralRepository that sendAllStatistics hands to SendUserStatisticsJob.
 */
package app.coroutines

import app.repository.GeneralRepository
import app.statistics.PodcastStatistics
import app.statistics.PlayStatistics
import app.statistics.SongStatistics

class PendingStatistics(val repository: GeneralRepository) {
    val playStatistics = ArrayList<PlayStatistics>()
    val songStatistics = ArrayList<SongStatistics>()
    val podcastStatistics = ArrayList<PodcastStatistics>()
}
