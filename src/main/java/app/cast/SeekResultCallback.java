/*
 * Passes a completed seek to the manager's listener when the receiver answers the request sent by
 * SeekTask. A failed seek produces no callback.
 */
package app.cast;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;

import java.util.Objects;

public final class SeekResultCallback implements ResultCallback {

    public final CastManager manager;


    @Override
    public final void onResult(Result result) {
        CastManager castManager = manager;
        RemoteMediaClient.MediaChannelResult mediaChannelResult = (RemoteMediaClient.MediaChannelResult) result;
        // Fails at once with a NullPointerException if the object was built without a manager.
        Objects.requireNonNull(castManager);
        if (mediaChannelResult.getStatus().isSuccess()) {
            CastManager.Listener listener = castManager.listener;
            if (listener != null) {
                listener.onSeekCompleted();
            }
        }
    }

    public SeekResultCallback(CastManager castManager) {
        this.manager = castManager;
    }
}
