/*
 * Rebuilds downloadedIds from the stored set as longs; a null set leaves it unchanged.
 */
package app.coroutines

/**
 * Loads downloaded podcasts
 */
fun DownloadManager.loadDownloadedEpisodesCoroutine() {
    store.getDownloadedEpisodesSet()?.let { array ->
        downloadedIds.clear()
        for (e in array) {
            downloadedIds.add(e.toLong())
        }
    }
}
