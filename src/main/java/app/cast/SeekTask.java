/*
 * Sends one seek request to a remote client and passes its result to SeekResultCallback, which
 * notifies the manager's listener on success.
 */
package app.cast;

import com.google.android.gms.cast.MediaSeekOptions;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import java.util.Objects;

public final class SeekTask implements Runnable {

    public final CastManager manager;
    public final long position;
    public final RemoteMediaClient client;


    @Override
    public final void run() {
        CastManager castManager = manager;
        long position = this.position;
        RemoteMediaClient remoteMediaClient = client;
        Objects.requireNonNull(castManager);
        // RESUME_STATE_UNCHANGED leaves the receiver playing or paused as it was before. The
        // position is in milliseconds from the start of the media.
        remoteMediaClient.seek(new MediaSeekOptions.Builder().setPosition(position).setResumeState(MediaSeekOptions.RESUME_STATE_UNCHANGED).setCustomData(null).build()).setResultCallback(new SeekResultCallback(castManager));
    }

    public SeekTask(CastManager castManager, long position, RemoteMediaClient remoteMediaClient) {
        this.manager = castManager;
        this.position = position;
        this.client = remoteMediaClient;
    }
}
