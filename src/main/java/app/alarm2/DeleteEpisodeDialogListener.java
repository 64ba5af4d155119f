/*
 * Handles the answer to an episode delete dialog. On the positive button it asks the activity's
 * DownloadManager whether the episode is downloaded and deletes its file. If the delete succeeds,
 * it removes the id from downloadedIds, saves them, and hands the id on in a
 * RemovePodcastEpisodeContinuation. The completion callback runs only when the file was actually
 * deleted.
 */
package app.alarm2;

import android.content.DialogInterface;

import app.repository.RemovePodcastEpisodeContinuation;

import com.garlano.mytunerlib.data.objects.PodcastEpisode;
import com.garlano.mytunerlib.ui.activities.BaseMainActivity;

import app.coroutines.DownloadManager;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.Objects;

public final class DeleteEpisodeDialogListener implements DialogInterface.OnClickListener {

    public final BaseMainActivity activity;
    public final PodcastEpisode episode;
    public final Function0 completion;

    public DeleteEpisodeDialogListener(BaseMainActivity activity, PodcastEpisode episode, Function0 completion) {
        this.activity = activity;
        this.episode = episode;
        this.completion = completion;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        BaseMainActivity activity = this.activity;
        PodcastEpisode episode = this.episode;
        Function0 completion = this.completion;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(episode, "$episode");
        Intrinsics.checkNotNullParameter(completion, "$completion");
        // -1 is the dialog's positive button
        if (which == -1) {
            DownloadManager downloadManager = activity.getDownloadManager();
            long episodeId = episode.episodeId;
            File file;
            boolean deleted;
            // If the episode is not marked as downloaded or no file is found, nothing is deleted
            // and the completion does not run; a failed file.delete() also skips it.
            if (downloadManager.isDownloaded(episodeId) && (file = downloadManager.findDownloadedFile(episodeId)) != null) {
                deleted = file.delete();
                if (deleted) {
                    // The boxed Long makes the id be removed by value rather than used as an
                    // index.
                    downloadManager.downloadedIds.remove(Long.valueOf(episodeId));
                    downloadManager.saveDownloadedEpisodes();
                    // Throws NullPointerException if the repository is null, before the
                    // continuation is created.
                    Objects.requireNonNull(downloadManager.episodeRepository);
                    j6.a_2.I(ie.e_2.d(e8.k_2.b()), null, new RemovePodcastEpisodeContinuation(episodeId, null), 3);
                }
            } else {
                deleted = false;
            }
            if (deleted) {
                completion.invoke();
            }
        }
    }
}
