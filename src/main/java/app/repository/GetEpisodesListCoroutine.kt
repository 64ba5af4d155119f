/*
 * Turns a list of episode ids into PodcastEpisode objects read from the local database, keeping
 * the order of the ids. It returns an empty list when there is no session.
 */
package app.repository

import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.data.objects.PodcastEpisode
import database.entities.EpisodeRecord

object GetEpisodesListCoroutine {
    fun getEpisodesList(idEpisodes: List<Long>): List<PodcastEpisode> {
        return MyTunerApp.getInstance().session?.let { session ->
            val episodeDao = session.podcastEpisodeDao
            val episodes = ArrayList<PodcastEpisode>()
            // a failing lookup ends the loop; the episodes loaded so far are returned
            try {
                for (id in idEpisodes) {
                    // An id with no stored record is skipped, so for ids [1, 2, 3] with 2 missing,
                    // two episodes come back.
                    val episode = episodeDao.load(id) as EpisodeRecord?
                    if (episode != null) {
                        episodes.add(PodcastEpisode(episode))
                    }
                }
            } catch (e: Throwable) { }
            episodes
        } ?: listOf()
    }
}
