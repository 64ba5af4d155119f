/*
 * Converts each podcast to a database record and writes all of them in one insert-or-replace
 * transaction; nothing is written when there is no session or DAO.
 */
package app.repository

import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.data.objects.Podcast

class AddLocalPodcastListContinuation(
    private val podcasts: List<Podcast>
) {
    suspend operator fun invoke() {
        val podcastsDao = MyTunerApp.getInstance().session?.podcastsDao
        val records = podcasts.map {
            it.toDbPodcast()
        }
        podcastsDao?.insertOrReplaceInTx(records)
    }
}
