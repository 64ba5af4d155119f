/*
 * Loads a MediaItem onto a cast session, with autoplay on and a start position of 0 as set by the
 * constructor. Each run stops whatever is playing, marks the manager as loading, registers the
 * manager's status callback and sends the load request. The request's result goes to
 * LoadResultCallback.
 */
package app.cast;

import android.util.Log;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadOptions;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import java.io.IOException;

public final class LoadTask implements Runnable {
    public final CastManager manager;
    public final CastSession session;
    public final CastManager.MediaItem item;
    public final boolean autoplay;
    public final long playPosition;


    @Override
    public final void run() {
        CastManager castManager = this.manager;
        CastSession castSession = this.session;
        CastManager.MediaItem mediaItem = this.item;
        boolean shouldAutoplay = this.autoplay;
        long position = this.playPosition;
        // If an earlier load is still marked as in progress, its client is stopped on the main
        // thread. This is posted, so it runs after the rest of run() has finished.
        if (castManager.loading) {
            RemoteMediaClient remoteMediaClient = castManager.getRemoteMediaClient();
            if (remoteMediaClient != null) {
                castManager.runOnMainThread(() -> {
                    remoteMediaClient.unregisterCallback(castManager.callback);
                    remoteMediaClient.stop();
                });
            }
        }
        // Set before the new request so that status updates during the load count as part of it.
        castManager.loading = true;
        RemoteMediaClient currentClient = castSession.getRemoteMediaClient();
        if (currentClient != null) {
            // The callback is removed here before it is registered again below, so it is never
            // attached twice to the same client.
            currentClient.unregisterCallback(castManager.callback);
            currentClient.stop();
        }
        try {
            // A mediaType of 0 selects a live stream. An unsupported format thrown by
            // buildMediaInfo, or a null mediaType, reaches the outer catch and reports error 0.
            MediaInfo mediaInfo = CastManager.buildMediaInfo(mediaItem, mediaItem.mediaType.intValue() == 0);
            MediaLoadOptions.Builder builder = new MediaLoadOptions.Builder().setAutoplay(shouldAutoplay);
            // A negative position keeps the receiver's default start; the constructor always
            // passes 0.
            if (position >= 0) {
                builder.setPlayPosition(position);
            }
            MediaLoadOptions options = builder.build();
            try {
                RemoteMediaClient sessionClient = castSession.getRemoteMediaClient();
                sessionClient.registerCallback(castManager.callback);
                castSession.setMessageReceivedCallbacks(sessionClient.getNamespace(), sessionClient);
                sessionClient.load(mediaInfo, options).setResultCallback(new LoadResultCallback(castManager, options, sessionClient));
            } catch (IOException | IllegalArgumentException | IllegalStateException | SecurityException e) {
                // Failures while sending the request are only logged, and the listener is not
                // told.
                Log.e("f", e.getMessage(), e);
            }
        } catch (Exception e) {
            e.printStackTrace();
            castManager.listener.onError(0);
        }
    }

    public LoadTask(CastManager castManager, CastSession castSession, CastManager.MediaItem mediaItem) {
        this.manager = castManager;
        this.session = castSession;
        this.item = mediaItem;
        this.autoplay = true;
        this.playPosition = 0;
    }
}
