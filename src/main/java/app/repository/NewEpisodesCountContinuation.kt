/*
 * Fetches a podcast's episodes and counts those whose publish date falls after itemsDate; a non-Ok
 * response or a null episode list gives 0.
 */
package app.repository

import app.network.result.SimpleApiResult
import com.garlano.mytunerlib.data.remote.models.response.APIResponse
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

suspend fun MainRepository.requestNewEpisodesCount(podcastId: Long, itemsDate: Calendar): Long {
    var result = 0L
    val response = podcastRepo.requestPodcastEpisodes(podcastId)
    if (response is SimpleApiResult.Ok) {
        (response.value as APIResponse.PodcastEpisodes).mEpisodes?.let {
            result = it.count { item ->
                var date: Date? = null
                val publishDate = item.mPublishDate
                // Dates are parsed in the RFC 822 pattern with English day and month names, and a
                // new formatter is built for each episode.
                val dateFormat = SimpleDateFormat(
                    "EEE, d MMM yyyy HH:mm:ss Z",
                    Locale.UK
                )
                // An unparsable date leaves date null, so that episode is not counted.
                try {
                    date = dateFormat.parse(publishDate)
                } catch (ignored: ParseException) {
                }

                date?.let { newDate ->
                    val calendar = Calendar.getInstance()
                    calendar.time = newDate
                    calendar.after(itemsDate)
                } ?: false
            }.toLong()
        }
    }
    return result
}
