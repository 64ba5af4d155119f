/*
 * Tracks downloaded podcast episodes and wraps a Fetch client for their downloads. Construction
 * publishes the object through the companion's instance field, builds the client and launches
 * loadDownloadedEpisodesCoroutine on an IO coroutine, which finishes after the constructor
 * returns. Listeners are registered per episode id through addRequest. Downloaded state comes from
 * downloadedIds, and files are found by name in downloadDirectory.
 */
package app.coroutines

import android.Manifest
import dagger.android.support.DaggerApplication
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper
import app.repository.PodcastsRepository
import com.garlano.mytunerlib.data.objects.PodcastEpisode
import com.tonyodev.fetch2.Fetch
import com.tonyodev.fetch2.FetchConfiguration
import com.tonyodev.fetch2.FetchListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File

/**
 * Manages downloading of podcast episodes using the Fetch library.
 */
class DownloadManager(
    context: DaggerApplication,
    val store: PreferencesHelper,
    val episodeRepository: PodcastsRepository
) {

    // ── Singleton ──────────────────────────────────────────────────────────────

    companion object {
        @Volatile
        var instance: DownloadManager? = null

        val STORAGE_PERMISSIONS = arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }

    // ── Callback interface ─────────────────────────────────────────────────────

    interface DownloadListener {
        fun onEpisodeDownloaded(episode: PodcastEpisode)
        fun onDownloadsChanged()
        fun onError()
        fun confirmDelete(episode: PodcastEpisode, callback: () -> Unit)
    }

    // ── State ──────────────────────────────────────────────────────────────────

    val downloadedIds: MutableList<Long> = java.util.concurrent.CopyOnWriteArrayList()
    /**
     * Keyed by episode id, this holds the one listener registered with fetchManager for that id,
     * so addRequest can remove it later.
     */
    val requests          = HashMap<Long, FetchListener>()
    val progress          = HashMap<Long, Int>()
    var fetchManager: Fetch
    val downloadDirectory: String = context.getExternalFilesDir(null)?.absolutePath + "/Podcasts"

    // ── Init ───────────────────────────────────────────────────────────────────

    init {
        instance = this
        fetchManager = Fetch.getInstance(FetchConfiguration.Builder(context.applicationContext).build())

        CoroutineScope(Dispatchers.IO).launch {
            loadDownloadedEpisodesCoroutine()
        }
    }

    // ── Queue operations ───────────────────────────────────────────────────────

    fun addRequest(request: FetchListener, id: Long) {
        // An existing listener under this id is taken off the fetch manager first, so only the new
        // one hears the episode's download.
        if (requests.containsKey(id)) {
            requests.remove(id)?.let { fetchManager.removeListener(it) }
        }
        requests[id] = request
        fetchManager.addListener(request)
    }

    // ── Download state queries ─────────────────────────────────────────────────

    fun isDownloaded(id: Long): Boolean = downloadedIds.contains(id)

    fun getDownloadedFileUri(episodeId: Long): String? =
        if (isDownloaded(episodeId)) findDownloadedFile(episodeId)?.let { "file://${it.absolutePath}" }
        else null

    /**
     * A file matches when its name, cut at the first dot and split on hyphens, has the episode id
     * as its second part. For id 42, "ep-42-x.mp3" gives [ep, 42, x] and matches, while "42.mp3"
     * gives one part and is skipped. Any error while listing ends the search with null.
     */
    fun findDownloadedFile(episodeId: Long): File? {
        try {
            File(downloadDirectory).listFiles()?.forEach { file ->
                val parts = file.name.substringBefore(".").split("-")
                if (parts.size > 1 && parts[1] == episodeId.toString()) return file
            }
        } catch (e: Throwable) { }
        return null
    }

    fun saveDownloadedEpisodes() {
        CoroutineScope(Dispatchers.IO).launch {
            // The ids go to preferences as a string set, so duplicate ids collapse into one entry.
            val ids = ArrayList<String>().also { list ->
                downloadedIds.forEach { list.add(it.toString()) }
            }
            store.setDownloadedEpisodesSet(ids.toSet())
        }
    }
}
