/*
 * Loads one episode record by id from the session's episode DAO, or null without a session.
 */
package app.repository

import com.garlano.mytunerlib.MyTunerApp
import database.entities.EpisodeRecord

object GetEpisodeByIdCoroutine {
    fun getEpisodeById(idEpisode: Long): EpisodeRecord? {
        return MyTunerApp.getInstance().session?.podcastEpisodeDao?.load(idEpisode) as EpisodeRecord?
    }
}
