package app.coroutines

import android.util.Log
import com.garlano.mytunerlib.data.objects.PodcastEpisode
import com.tonyodev.fetch2.NetworkType
import com.tonyodev.fetch2.Priority
import com.tonyodev.fetch2.Request
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Starts download from network, after file type
 *
 * @param episode the episode to download
 *
 */
internal fun DownloadManager.startDownloadInnerCoroutine(episode: PodcastEpisode) {
    // Episode media URL
    val mediaUrl = episode.mediaUrl
    // URL throws MalformedURLException for an invalid mediaUrl; reading contentType below makes a
    // blocking network request.
    var url = URL(mediaUrl)

    // Resolve file type from the content type
    val connection = url.openConnection()
    var urlConnection = connection as? HttpURLConnection
    var fileExtension: String? = null
    if (urlConnection != null) {
        // A missing content type or a non-HTTP connection leaves the extension null, which ends in
        // the error log.
        fileExtension = urlConnection.contentType
        urlConnection.disconnect()
        fileExtension?.let {
            // Correcting stupid contentTypes
            val pos = it.indexOf(".*(?=/)", ignoreCase = false)
            if (pos >= 0) {
                fileExtension = it.replaceRange(pos, pos + 7, "")
            }
        }

        // Replace forward slash
        fileExtension = fileExtension?.replace("/", ".")
    }

    // check if file type was identified
    if (fileExtension != null) {

        // Backup fix for error on responses
        if (fileExtension!!.contains("text")) {

            // Backup bad responses
            val pos = mediaUrl.lastIndexOf(".")

            // Remove the rest of segments from URL if there's any
            var filteredUrl: String? = if (pos == -1) mediaUrl else mediaUrl.substring(pos + 1, mediaUrl.length)

            if (filteredUrl!!.contains("?")) {
                val split = filteredUrl.split("?")
                filteredUrl = split[0]
            } else {
                // A URL with neither a dot nor '?' yields null, which string concatenation writes
                // as "null" in the path.
                if (filteredUrl == mediaUrl) {
                    filteredUrl = null
                }
            }

            // Update file extension
            fileExtension = filteredUrl
        }

        // Create file path
        val filePath = downloadDirectory + "/" + episode.podcastId + "-" + episode.id + "." + fileExtension

        // Create download request
        val request = Request(mediaUrl, filePath)

        // Set properties
        request.priority = Priority.LOW
        // Unless mobile data may be used for downloads, they are Wi-Fi only.
        request.networkType = if (!store.getCanUseDataToDownload()
        ) NetworkType.WIFI_ONLY else NetworkType.ALL

        // Enqueue the new download. Once accepted, its id is kept under the episode and the
        // episode is saved.
        fetchManager.enqueue(
            request,
            { enqueued ->
                progress[episode.id] = enqueued.id
                CoroutineScope(Dispatchers.IO).launch { saveEpisodeToDbCoroutine(episode) }
            },
            { Log.e("Error", "download refused: $it") }
        )
    } else {
        Log.e("Error", "error on file extension")
    }
}
