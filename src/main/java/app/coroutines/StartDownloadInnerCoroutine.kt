package app.coroutines

import android.util.Log
import com.garlano.mytunerlib.data.objects.PodcastEpisode
import com.tonyodev.fetch2.NetworkType
import com.tonyodev.fetch2.Priority
import com.tonyodev.fetch2.Request
import java.net.HttpURLConnection
import java.net.URL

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
    val acont = url.openConnection()
    var urlConnection = acont as? HttpURLConnection
    var fileExtension: String? = null
    if (urlConnection != null) {
        // A missing content type or a non-HTTP connection leaves the extension null, which ends in
        // the error log.
        fileExtension = urlConnection.contentType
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
        val filePath = downloadDirectory + "/" + episode.podcastId + "-" + episode.episodeId + "." + fileExtension

        // Create download request
        val request = Request(mediaUrl, filePath)

        // Set properties
        request.priority = Priority.LOW
        // When downloadOnWifiKey is false or absent, downloads are Wi-Fi only; true allows any
        // network.
        request.networkType = if (!store.getBoolean(
                store.downloadOnWifiKey,
                false
            )
        ) NetworkType.WIFI_ONLY else NetworkType.ALL

        // Enqueue the new download
        fetchManager.enqueue(
            listOf(request),
            EpisodeDownloadCallback(this, episode)
        )
    } else {
        Log.e("Error", "error on file extension")
    }
}
