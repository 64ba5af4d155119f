/*
 * Handles the answer to a load request sent by LoadTask, keeping the manager, the load options and
 * the client that received the request. On success it ends the loading phase, informs the listener
 * and starts playback when autoplay was asked for. On failure it passes the status code to the
 * listener as an error.
 */
package app.cast;

import com.google.android.gms.cast.CastStatusCodes;
import com.google.android.gms.cast.MediaLoadOptions;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import java.util.Objects;

public final class LoadResultCallback implements ResultCallback {

    public final CastManager manager;
    public final MediaLoadOptions options;
    public final RemoteMediaClient client;


    @Override
    public final void onResult(Result result) {
        CastManager castManager = manager;
        MediaLoadOptions options = this.options;
        RemoteMediaClient client = this.client;
        RemoteMediaClient.MediaChannelResult mediaChannelResult = (RemoteMediaClient.MediaChannelResult) result;
        Objects.requireNonNull(castManager);
        Status status = mediaChannelResult.getStatus();
        if (status.isSuccess()) {
            // Cleared here so that later paused updates reach the listener again.
            castManager.loading = false;
            CastManager.Listener listener = castManager.listener;
            if (listener != null) {
                listener.onLoaded();
                // Called right after onLoaded so the listener updates its playback state as soon
                // as the item is ready.
                castManager.listener.onPlaybackStateChanged();
            }
            if (options.getAutoplay()) {
                client.play();
            }
        } else {
            int statusCode = status.getStatusCode();
            // REPLACED means a later request took the place of this load, so it is not reported as
            // an error. The loading flag is left unchanged on every failure.
            if (statusCode != CastStatusCodes.REPLACED) {
                CastManager.Listener listener = castManager.listener;
                if (listener != null) {
                    listener.onError(statusCode);
                }
            }
        }
    }

    public LoadResultCallback(CastManager castManager, MediaLoadOptions mediaLoadOptions, RemoteMediaClient remoteMediaClient) {
        this.manager = castManager;
        this.options = mediaLoadOptions;
        this.client = remoteMediaClient;
    }
}
