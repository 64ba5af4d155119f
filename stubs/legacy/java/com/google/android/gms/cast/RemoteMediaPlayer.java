// Stand-in for the Google Cast SDK (a cast receiver is a device, not rebuilt; the support-library
// era Cast framework is not served): no cast device is ever found or connected.
package com.google.android.gms.cast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

public class RemoteMediaPlayer implements Cast.MessageReceivedCallback {
    public interface OnStatusUpdatedListener {
        void onStatusUpdated();
    }

    public interface MediaChannelResult extends Result {}

    private OnStatusUpdatedListener mStatusListener;

    public void setOnStatusUpdatedListener(OnStatusUpdatedListener listener) { mStatusListener = listener; }
    public String getNamespace() { return "urn:x-cast:com.google.cast.media"; }
    public MediaStatus getMediaStatus() { return null; }
    public long getStreamDuration() { return 0; }
    public long getApproximateStreamPosition() { return 0; }

    private static IllegalStateException notConnected() { return new IllegalStateException("no cast device connected"); }
    public PendingResult<MediaChannelResult> load(GoogleApiClient client, MediaInfo info, boolean autoplay) { throw notConnected(); }
    public PendingResult<MediaChannelResult> play(GoogleApiClient client) { throw notConnected(); }
    public PendingResult<MediaChannelResult> stop(GoogleApiClient client) { throw notConnected(); }
    public PendingResult<MediaChannelResult> seek(GoogleApiClient client, long position) { throw notConnected(); }

    /**
     * The Cast SDK parses media messages and calls the status listener; this stub drops them, so
     * that listener is never called.
     */
    @Override
    public void onMessageReceived(CastDevice castDevice, String namespace, String message) {}
}
