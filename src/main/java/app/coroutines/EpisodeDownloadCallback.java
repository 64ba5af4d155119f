/*
 * Reacts to a successful download request for one podcast episode by storing the Request's t value
 * in the manager's progress map under the episode id, then launching SaveEpisodeToDbCoroutine for
 * the same episode and manager on a scope built from e8.k_2.b().
 */
package app.coroutines;

import com.garlano.mytunerlib.data.objects.PodcastEpisode;
import com.tonyodev.fetch2.Request;

import concurrency.CoroutineUtils;
import requests.ResultCallback;
import scopes.CoroutineScopeUtils;

public final class EpisodeDownloadCallback implements ResultCallback {
    public final DownloadManager downloadManager;
    public final PodcastEpisode episode;

    public EpisodeDownloadCallback(DownloadManager downloadManager, PodcastEpisode episode) {
        this.downloadManager = downloadManager;
        this.episode = episode;
    }

    @Override
    public final void onSuccess(Object obj) {
        DownloadManager manager = this.downloadManager;
        PodcastEpisode podcastEpisode = this.episode;
        // The progress entry is written before launch is called, so it is already stored by the
        // time the save coroutine is started.
        manager.progress.put(podcastEpisode.episodeId, Integer.valueOf(((Request) obj).t));
        CoroutineUtils.launch(CoroutineScopeUtils.scopeOf(e8.k_2.b()), null, new SaveEpisodeToDbCoroutine(podcastEpisode, manager, null), 3);
    }
}
