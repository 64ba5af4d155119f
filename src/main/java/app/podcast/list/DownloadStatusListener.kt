/*
 * Relays Fetch download events for one episode to its list row and to the shared DownloadManager
 * state. Progress and completion act only when DownloadManager.progress maps episodeId to the
 * event's download id, so events for other downloads that reach this listener are ignored. On
 * completion it marks the episode downloaded and saves that list. It also unregisters itself from
 * Fetch and clears the item's downloadCallback, so a later bind of the item can attach a fresh
 * listener. Errors and network waits go to the item's downloadListener; the other events only log.
 */
package app.podcast.list

import android.util.Log
import app.coroutines.DownloadManager
import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.Error
import com.tonyodev.fetch2.FetchListener
import com.tonyodev.fetch2core.DownloadBlock

class DownloadStatusListener(val episodeId: Long, val item: PodcastEpisodeItem) : FetchListener {
    override fun onCompleted(download: Download) {
        val manager = DownloadManager.instance
        // For example, with progress[42] = 7, a completion for download 7 passes and one for
        // download 9 does nothing; a missing DownloadManager instance also skips everything.
        if (manager != null && manager.progress[episodeId] == download.id) {
            item.holder?.progressView?.progress = 100

            manager.progress[episodeId]?.let {
                // remove this download id from the Fetch queue
                manager.fetchManager.remove(it)
                // The progress entry is dropped before the episode joins downloadedIds, so the
                // next bind of the row shows the delete icon rather than the progress bar.
                manager.progress.remove(episodeId)
            }

            manager.downloadedIds.add(episodeId)
            manager.saveDownloadedEpisodes()
            manager.findDownloadedFile(episodeId)
            manager.fetchManager.removeListener(this)
            manager.requests.remove(episodeId)

            Log.e("FETCH", "COMPLETED")

            item.downloadCallback = null
        }
    }

    override fun onProgress(download: Download, etaInMs: Long, downloadedBytesPerSecond: Long) {
        DownloadManager.instance?.progress?.get(episodeId)?.let {
            if (download.id == it) {
                item.holder?.progressView?.progress = download.progress
                Log.e("DOWNLOAD PROGRESS", download.progress.toString())
            }
        }
    }

    override fun onError(download: Download, error: Error, e: Throwable?) {
        item.downloadListener.onDownloadsChanged()
        Log.e("FETCH", "ERROR")
    }

    override fun onQueued(download: Download, z: Boolean) {
        Log.e("FETCH", "QUEUED")
    }

    override fun onRemoved(download: Download) {
        Log.e("FETCH", "REMOVED")
    }

    override fun onWaitingNetwork(download: Download) {
        item.downloadListener.onError()
        Log.e("FETCH", "WAITING NETWORK")
    }

    override fun onDeleted(download: Download) {
        Log.e("FETCH", "DELETED")
    }

    override fun onCancelled(download: Download) {
        Log.e("FETCH", "CANCELLED")
    }

    override fun onPaused(download: Download) {
        Log.e("FETCH", "PAUSED")
    }

    override fun onAdded(download: Download) {
        Log.e("FETCH", "ADDED")
    }

    override fun onDownloadBlockUpdated(download: Download, downloadBlock: DownloadBlock, totalBlocks: Int) {
        Log.e("FETCH", "BLOCK UPDATED")
    }

    override fun onStarted(download: Download, downloadBlocks: List<DownloadBlock>, totalBlocks: Int) {
        Log.e("FETCH", "STARTED")
    }

}
