package app.podcast.list

import android.util.Log
import app.coroutines.DownloadManager
import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2core.DownloadBlock
import ti.a_2
import ti.h_2
import xi.n_2
import xi.o
import xi.p_2

/**
 * Listener for one episode. It reacts only to the download whose id is recorded in
 * `manager.progress` for `episodeId`.
 */
class DownloadStatusListener(val episodeId: Long, val item: PodcastEpisodeItem) : h_2 {
    override fun v(download: Download) {
        val manager = DownloadManager.getInstance()
        // A download id that differs from the recorded one changes nothing.
        if (manager != null && manager.progress[episodeId] == download.getId()) {
            item.holder?.progressView?.setProgress(100)

            // The id is read from the map before its entry is removed, so the queued request still
            // gets it.
            manager.progress[episodeId]?.let {
                val fetch = manager.fetchManager
                val ids = listOf(it)
                val action = o(fetch, ids)
                // queue a request for this download id on the Fetch handler
                synchronized(fetch.a) {
                    fetch.f.b(n_2(fetch, action, p_2()))
                }
                manager.progress.remove(episodeId)
            }

            // The episode is marked downloaded and persisted before this listener is detached and
            // the request is dropped.
            manager.downloadedIds.add(episodeId)
            manager.saveDownloadedEpisodes()
            manager.findDownloadedFile(episodeId)
            manager.fetchManager.a(this)
            manager.requests.remove(episodeId)

            Log.e("FETCH", "COMPLETED")

            // With this cleared, a later bind that finds a progress entry attaches a fresh
            // listener.
            item.downloadCallback = null
        }
    }

    override fun d(download: Download, etaInMs: Long, downloadedBytesPerSecond: Long) {
        // If the manager or the progress entry is missing, or the id differs, no progress is
        // shown.
        DownloadManager.getInstance()?.progress?.get(episodeId)?.let {
            if (download.getId() == it) {
                item.holder?.progressView?.setProgress(download.progress)
                Log.e("DOWNLOAD PROGRESS", download.progress.toString())
            }
        }
    }

    override fun b(download: Download, error: a_2, e: Throwable?) {
        item.downloadListener.onDownloadsChanged()
        Log.e("FETCH", "ERROR")
    }

    override fun w(download: Download, z: Boolean) {
        Log.e("FETCH", "QUEUED")
    }

    override fun r(download: Download) {
        Log.e("FETCH", "REMOVED")
    }

    override fun o(download: Download) {
        item.downloadListener.onError()
        Log.e("FETCH", "WAITING NETWORK")
    }

    override fun t(download: Download) {
        Log.e("FETCH", "DELETED")
    }

    override fun p(download: Download) {
        Log.e("FETCH", "CANCELLED")
    }

    override fun u(download: Download) {
        Log.e("FETCH", "PAUSED")
    }

    override fun m(download: Download) {
        Log.e("FETCH", "ADDED")
    }

    override fun e(download: Download, downloadBlock: DownloadBlock, totalBlocks: Int) {
        Log.e("FETCH", "BLOCK UPDATED")
    }

    override fun a(download: Download, downloadBlocks: List<DownloadBlock>, totalBlocks: Int) {
        Log.e("FETCH", "STARTED")
    }

}
