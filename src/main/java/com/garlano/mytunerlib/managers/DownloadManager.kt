/*
 * Downloads podcast episode files into a "Podcasts" folder on external storage through one shared
 * Fetch instance, and tracks two kinds of state. A map records the Fetch download id of each
 * enqueued episode, and a list records completed episode ids, which is saved to preferences as a
 * set of strings. startDownload reads the media URL's content type to choose a file extension,
 * enqueues the request, then stores the episode and its podcast in the repository. Completed ids
 * come in through addDownloadedEpisodeId. Files are found again by reading the episode id back out
 * of the file name, so the naming in startDownload and the parsing in findEpisodeFile must stay in
 * step.
 */
package com.garlano.mytunerlib.managers

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Environment
import android.util.Log
import androidx.core.app.ActivityCompat
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper
import com.garlano.mytunerlib.data.objects.PodcastEpisode
import com.garlano.mytunerlib.data.repository.PodcastsRepository
import com.garlano.mytunerlib.utility.Utils
import com.tonyodev.fetch2.EnqueueAction
import com.tonyodev.fetch2.Fetch
import com.tonyodev.fetch2.FetchConfiguration
import com.tonyodev.fetch2.FetchListener
import com.tonyodev.fetch2.NetworkType
import com.tonyodev.fetch2.Request
import dagger.android.support.DaggerApplication
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Singleton
class DownloadManager @Inject constructor(
    val application: DaggerApplication,
    val preferences: PreferencesHelper,
    val podcastsRepo: PodcastsRepository
) {

    private val mDestinationFolder: String =
        Environment.getExternalStorageDirectory().absolutePath + "/Podcasts"

    /**
     * Maps episode id to Fetch download id. Entries are added only in the enqueue success callback
     * and removed only by removeInProgressDownload.
     */
    private val mDownloadInProgressList: HashMap<Long, Int> = HashMap()
    private val mDownloadedEpisodes = ArrayList<Long>() // Ids of episodes whose download has completed
    private lateinit var mFetch: Fetch

    /**
     * Read from preferences on every access, so a changed setting applies to the next request
     * enqueued.
     */
    private val canUseMobileData: Boolean get() = preferences.getCanUseDataToDownload()

    init {
        // Set before Fetch is built, so getInstance returns null until some DownloadManager has
        // been constructed.
        instance = this
        // Fetch reports progress every 500 ms and retries a failed download at most once.
        val fetchConfiguration = FetchConfiguration.Builder(application)
            .enableLogging(true)
            .setProgressReportingInterval(500)
            .setAutoRetryMaxAttempts(1)
            .build()

        mFetch = Fetch.getInstance(fetchConfiguration)
        // Loading runs in a coroutine, so isDownloaded can return false just after construction
        // until the saved set has been read.
        loadDownloadedEpisodes()
    }

    fun addListener(listener: FetchListener) {
        mFetch.addListener(listener)
    }

    fun removeListener(listener: FetchListener) {
        mFetch.removeListener(listener)
    }

    /**
     * Stays true from enqueue until removeInProgressDownload is called. Nothing in this class
     * removes the entry when a download completes.
     */
    fun isBeingDownloaded(episodeId: Long): Boolean = mDownloadInProgressList[episodeId] != null
    fun isDownloaded(episodeId: Long) = synchronized(mDownloadedEpisodes) { mDownloadedEpisodes.contains(episodeId) }

    fun addDownloadedEpisodeId(id: Long) {
        synchronized(mDownloadedEpisodes) { mDownloadedEpisodes.add(id) }
        // The list can hold the same id twice, but the saved set keeps it once.
        // removeDownloadedEpisode drops only one occurrence.
        saveDownloadedEpisodes()
        getDownloadedEpisodeUrl(id)
    }

    fun getDownloadedEpisodesCount() = synchronized(mDownloadedEpisodes) { mDownloadedEpisodes.size }

    private fun removeDownloadedEpisode(id: Long) {
        synchronized(mDownloadedEpisodes) { mDownloadedEpisodes.remove(id) }
        saveDownloadedEpisodes()
    }

    fun getDownloadId(episodeId: Long): Int? {
        return mDownloadInProgressList[episodeId]
    }

    fun startDownload(episode: PodcastEpisode) {
        // Each call creates a new scope that nothing keeps or cancels.
        CoroutineScope(Job()).launch {
            withContext(Dispatchers.IO) {
                val url = episode.mediaUrl
                // The connection is opened only to read the Content-Type header, and the finally
                // block disconnects it even if reading throws.
                val conn = URL(url).openConnection() as? HttpURLConnection
                val contentType = try { conn?.contentType } finally { conn?.disconnect() }
                // Keeps everything after the first slash, so "audio/mpeg" becomes "mpeg"; no
                // connection or no content type leaves it null and nothing is enqueued.
                var extension: String? =
                    contentType?.replaceFirst(Regex(".*(?=/)"), "")?.replace("/", "")

                extension?.let { ext ->
                    Log.e("FILE EXTENSION", ext)
                    // A text content type means the server gave no usable media type
                    if (contentType?.contains("text") == true) extension = Utils.getExtensionFromUrl(url)
                    Log.e("FILE EXTENSION", extension)

                    // For example, podcastId 12, id 345 and extension "mpeg" give
                    // ".../Podcasts/12-345.mpeg". A null podcastId gives "null-345.mpeg", which
                    // findEpisodeFile still matches on the part after the hyphen.
                    val path = "$mDestinationFolder/${episode.podcastId}-${episode.id}.$extension"
                    val request = Request(url, path)
                    // Enqueuing the same episode again targets the same path, and that path
                    // replaces the earlier request.
                    request.enqueueAction = EnqueueAction.REPLACE_EXISTING
                    request.networkType = if (canUseMobileData) NetworkType.ALL else NetworkType.WIFI_ONLY

                    // The first lambda runs once Fetch accepts the request. The id it stores is
                    // the one removeInProgressDownload later passes to mFetch.remove.
                    mFetch.enqueue(request, {
                        mDownloadInProgressList[episode.id] = it.id
                        saveEpisodeToDb(episode)
                        Log.e("FETCH", "DOWNLOAD ENQUEUED")
                    }, {
                        Log.e("FETCH", "ERROR: $it")
                    })
                } ?: Log.e("Error", "error on file extension")
            }
        }
    }

    suspend fun getDownloadedEpisodesObjects() = withContext(Dispatchers.IO) {
        // The ids are copied under the lock so the repository call runs without holding it. The
        // cast throws if the repository returns a list that is not an ArrayList.
        val episodesList = podcastsRepo.getEpisodesList(synchronized(mDownloadedEpisodes) { ArrayList(mDownloadedEpisodes) }) as ArrayList
        episodesList.forEach {
            // Episodes with a blank image URL get their podcast's image URL, and this changes the
            // returned objects in place.
            if (it.imageUrl.isBlank()) {
                it.podcastId?.let { podcastId ->
                    podcastsRepo.getPodcastImageUrl(podcastId).also { imageUrl ->
                        it.imageUrl = imageUrl
                        Log.e("Image", imageUrl)
                    }
                }
            }
        }
        return@withContext episodesList
    }


    /**
     * @param episodeId
     * @return
     *      The absolute path of the downloaded file, or null if
     *      the episode has not been downloaded.
     */
    fun getDownloadedEpisodeUrl(episodeId: Long): String? {
        // A file on disk whose id is not in the list yields null, and so does a listed id whose
        // file is missing.
        return when (isDownloaded(episodeId)) {
            true -> findEpisodeFile(episodeId)?.absolutePath
            else -> null
        }
    }

    /**
     * @param episodeId
     * @return
     *     True if the downloaded file has been deleted
     */
    fun deleteDownload(episodeId: Long): Boolean {
        var operationSuccesful = false
        // Returns false when the id is not marked downloaded, when no file matches, or when the
        // delete fails. The list and the repository change only after the file is gone.
        if (isDownloaded(episodeId)) {
            val episodeFile = findEpisodeFile(episodeId)
            if (episodeFile != null) {
                operationSuccesful = episodeFile.delete()
                if (operationSuccesful) {
                    removeDownloadedEpisode(episodeId)
                    podcastsRepo.removeLocalPodcastEpisode(episodeId)
                }
            }
        }
        return operationSuccesful
    }

    fun removeInProgressDownload(episodeId: Long) {
        if (isBeingDownloaded(episodeId)) {
            val downloadId = mDownloadInProgressList[episodeId]
            // The map entry is dropped even when there is no download id to pass to Fetch.
            downloadId?.let { mFetch.remove(it) }
            mDownloadInProgressList.remove(episodeId)
        }
    }

    private fun saveEpisodeToDb(episode: PodcastEpisode) {
        // No dispatcher is given, so these writes run on Dispatchers.Default. The podcast is added
        // before its episode.
        CoroutineScope(Job()).launch {
            episode.podcastId?.let { podcastsRepo.addLocalPodcast(it) }
            podcastsRepo.addLocalPodcastEpisode(episode)
        }
    }

    // Downloaded files are named "<podcastId>-<episodeId>.<extension>"
    private fun findEpisodeFile(episodeId: Long): File? {
        val downloadFolder = File(mDestinationFolder)
        // listFiles returns null when the folder is missing or unreadable, so this returns null
        // without searching.
        val files = downloadFolder.listFiles() ?: return null
        for (file in files) {
            // "12-345.mpeg" becomes "12-345" and then ["12", "345"], which matches episode 345. A
            // name without a hyphen has no second piece and is skipped. The first match in listing
            // order wins.
            val nameWithoutExtension = file.name.substringBefore(".")
            val splitName = nameWithoutExtension.split("-")
            if (splitName.getOrNull(1) == "$episodeId") return file
        }
        return null
    }

    private fun loadDownloadedEpisodes() {
        CoroutineScope(Job()).launch {
            // A null saved set leaves the in-memory list as it is. Otherwise the list is cleared
            // and refilled so it equals the saved set.
            preferences.getDownloadedEpisodesSet()?.let { downloadedEpisodes ->
                synchronized(mDownloadedEpisodes) {
                    mDownloadedEpisodes.clear()
                    downloadedEpisodes.forEach {
                        mDownloadedEpisodes.add(it.toLong())
                    }
                }
            }
        }
    }

    private fun saveDownloadedEpisodes() {
        CoroutineScope(Job()).launch {
            // The snapshot is taken under the lock, and each call writes the whole set rather than
            // a change.
            synchronized(mDownloadedEpisodes) { mDownloadedEpisodes.map { it.toString() }.toSet() }.let {
                preferences.setDownloadedEpisodesSet(it)
            }
        }
    }

    interface DownloadListener {
        fun startDownload(episode: PodcastEpisode)
        fun deleteDownload(episode: PodcastEpisode, completion: () -> Unit)
    }

    companion object {
        /**
         * These are the same two permissions that hasPermission checks.
         */
        val PERMISSIONS = arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        const val DOWNLOAD_PERMISSION_REQUEST_CODE = 1
        const val DOWNLOAD_COMPLETED = -1
        const val DOWNLOAD_FAILED = -2
        const val DOWNLOAD_PROGRESS_MSG = 2
        const val DOWNLOAD_PROGRESS_DELAY = 1L

        @Volatile
        private var instance: DownloadManager? = null

        @JvmStatic
        fun getInstance(): DownloadManager? {
            return instance
        }
    }

    /**
     * Returns true only when both the read and the write permission are granted.
     */
    fun hasPermission(context: Context): Boolean {
        return (ActivityCompat.checkSelfPermission(
            context,
            Manifest.permission.READ_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(
                    context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED)
    }

}
