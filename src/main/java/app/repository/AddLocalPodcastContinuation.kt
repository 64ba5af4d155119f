/*
 * Fetches one podcast's details through the repository and, on success, saves them as a local
 * podcast record in the session's podcast table; failures are only logged.
 */
package app.repository

import android.util.Log
import app.network.result.SimpleApiResult
import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.data.remote.models.response.APIResponse
import kotlinx.coroutines.CoroutineScope
import database.entities.PodcastRecord

class AddLocalPodcastContinuation(
    private val podcastsRepository: PodcastsRepository,
    private val podcastId: Long
) {
    suspend operator fun invoke(
        scope: CoroutineScope
    ) {
        val podcastDetails = podcastsRepository.requestPodcastDetails(podcastId)
        if (podcastDetails is SimpleApiResult.Ok<*>) {
            // The Ok value is cast to PodcastDetails without a check, and two record fields are
            // filled with empty strings. If there is no session or podcast DAO, the whole
            // expression is null and the Elvis branch logs a DB error instead of inserting.
            MyTunerApp.getInstance().session?.podcastsDao?.insertOrReplace(
                (podcastDetails.value as APIResponse.PodcastDetails).mPodcastDetail.let { mPodcastDetail ->
                    PodcastRecord(
                        mPodcastDetail.mId,
                        mPodcastDetail.mName,
                        mPodcastDetail.mDescription,
                        mPodcastDetail.mArtistName,
                        "",
                        mPodcastDetail.mArtworkUrl,
                        ""
                    )
                }
            ) ?: Log.e("AddLocalPodcast()", "DB ERROR")
        } else if (podcastDetails is SimpleApiResult.Exception) {
            // Any other result type is ignored without logging.
            Log.e("Error", "failed to get podcast details")
        }
    }
}
