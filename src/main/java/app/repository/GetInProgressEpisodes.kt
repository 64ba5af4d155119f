package app.repository

import app.network.result.SimpleApiResult
import com.garlano.mytunerlib.MyTunerApp
import database.entities.EpisodeRecord as GDAOPodcastEpisode
import com.garlano.mytunerlib.data.local.database.entities.GDAOPodcastEpisodeDao

/**
 * Returns a list of podcast episodes which the user listened at least for a while
 * (a stored current time greater than zero), so they are in progress.
 * @return list of in progress episodes
 */
suspend fun getInProgressEpisodes(): SimpleApiResult<List<GDAOPodcastEpisode>> {
    val loaded: List<GDAOPodcastEpisode>
    val session = MyTunerApp.getInstance().session
    if (session != null) {
        val podcastDao = session.podcastEpisodeDao
        try {
            val builder = podcastDao.queryBuilder().distinct()
            // Both conditions must hold, so episodes with no stored time or a time of zero are
            // left out; distinct lists each episode once.
            builder
                .where(GDAOPodcastEpisodeDao.Properties.CurrentTime.isNotNull(),
                    GDAOPodcastEpisodeDao.Properties.CurrentTime.gt(0)
                )
            loaded = builder.list() as List<GDAOPodcastEpisode>
            return SimpleApiResult.Ok(loaded)
        } catch (t: Throwable) {
            t.printStackTrace()
            return SimpleApiResult.Exception(t)
        }
    }
    // Without a session there is nothing to query, so an empty list is returned as success, not as
    // an error.
    return SimpleApiResult.Ok(emptyList<GDAOPodcastEpisode>())
}
