/*
 * Counts the podcast episodes whose saved playback position is set and above zero, using the app's
 * database session; it returns 0 when there is no session or the query throws.
 */
package app.repository

import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.data.local.database.entities.GDAOPodcastEpisodeDao

class InProgressEpisodesCountJob {
    operator fun invoke(): Long {
        val myApp = MyTunerApp.instance
        val daoSession = myApp.session ?: return 0L
        return try {
            val queryBuilder = daoSession.podcastEpisodeDao.queryBuilder()
            queryBuilder.apply {
                // DISTINCT keeps duplicate rows from being counted more than once.
                distinct()
                where(
                    GDAOPodcastEpisodeDao.Properties.CurrentTime.isNotNull(),
                    GDAOPodcastEpisodeDao.Properties.CurrentTime.gt(0)
                )
            }
            queryBuilder.count()
        } catch (e: Throwable) {
            0L
        }
    }
}
