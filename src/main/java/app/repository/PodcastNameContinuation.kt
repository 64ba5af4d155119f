/*
 * Looks up a podcast's name, preferring the locally stored record and falling back to a remote
 * details request.
 */
package app.repository

import app.network.result.SimpleApiResult
import com.garlano.mytunerlib.MyTunerApp
import database.entities.PodcastRecord

class PodcastNameContinuation(
    private val podcastId: Long,
    private val repository: PodcastsRepository,
    ) {
    suspend fun invokeSuspend(): String {
        val podcast = MyTunerApp.getInstance().session
            ?.podcastsDao
            ?.load(podcastId) as? PodcastRecord

        if (podcast != null) return podcast.name
        // Reached when there is no session, no DAO or no matching PodcastRecord; both failure
        // variants of the API result yield an empty string.
        return when (val apiResult = repository.requestPodcastDetails(podcastId)) {
            is SimpleApiResult.Ok -> apiResult.value.mPodcastDetail.mName
            is SimpleApiResult.Exception -> ""
            is SimpleApiResult.Error -> ""
        }
    }
}
