// Stand-in for the Google Cast SDK (a cast receiver is a device, not rebuilt; the support-library
// era Cast framework is not served): no cast device is ever found or connected.
package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadOptions;
import com.google.android.gms.cast.MediaStatus;

import java.util.ArrayList;
import java.util.List;

/** The player on the receiver; with no receiver connected there is no media session. */
public class RemoteMediaClient {

    public interface Listener {
        void onStatusUpdated();

        void onMetadataUpdated();

        void onQueueStatusUpdated();

        void onPreloadStatusUpdated();

        void onSendingRemoteMediaRequest();

        void onAdBreakStatusUpdated();
    }

    private final List<Listener> mListeners = new ArrayList<>();
    private MediaInfo mMediaInfo;

    public void addListener(Listener listener) {
        mListeners.add(listener);
    }

    public void removeListener(Listener listener) {
        mListeners.remove(listener);
    }

    public boolean hasMediaSession() {
        return false;
    }

    public boolean isPlaying() {
        return false;
    }

    public long getApproximateStreamPosition() {
        return 0;
    }

    public MediaInfo getMediaInfo() {
        return mMediaInfo;
    }

    public int getPlayerState() {
        return MediaStatus.PLAYER_STATE_IDLE;
    }

    public int getIdleReason() {
        return MediaStatus.IDLE_REASON_NONE;
    }

    public void load(MediaInfo mediaInfo, MediaLoadOptions options) {
        mMediaInfo = mediaInfo;
    }

    public void stop() {
    }

    public void pause() {
    }

    public void play() {
    }

    public void seek(long position) {
    }
}
