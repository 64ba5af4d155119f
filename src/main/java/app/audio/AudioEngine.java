package app.audio;

/**
 * A playback back end behind AudioPlayer: LocalAudioEngine plays on the device,
 * app.cast.CastPlaybackController on a cast receiver. Each engine overrides what it supports; the
 * rest does nothing. AudioPlayer's PlayerEventRelay is handed to every listener setter, so
 * PlayerEventListener is each of the listener types.
 */
public interface AudioEngine {

    default void setUrl(String url) {}

    default String getUrl() { return null; }

    default boolean hasUrl() { return getUrl() != null && !getUrl().isEmpty(); }

    /** Cast: loads the item set before. */
    default void load() {}

    /** Prepares the url and starts it once ready. */
    default void play() {}

    /** Resumes a prepared stream. */
    default void start() {}

    default void pause() {}

    default void pausePlayback() { pause(); }

    default void stop() {}

    default void reset() {}

    default void release() {}

    default void seekTo(long position) {}

    default boolean isPlaying() { return false; }

    /** True once the stream is prepared. */
    default boolean isAvailable() { return false; }

    default long getCurrentPosition() { return -1; }

    default long currentPosition() { return getCurrentPosition(); }

    default long getDuration() { return -1; }

    default long streamDuration() { return getDuration(); }

    default String streamType() { return ""; }

    /** The stream's own title (ICY), or null. */
    default String getTitle() { return null; }

    default void setPlaybackListener(StateListener listener) {}

    default void setStateListener(ErrorListener listener) {}

    default void setEndListener(LoadedListener listener) {}

    default void setErrorListener(EndedListener listener) {}

    default void setSeekListener(FinishedListener listener) {}

    default void setPauseListener(PausedListener listener) {}

    default void setVolumeListener(VolumeListener listener) {}

    default void setQueueListener(SeekCompletedListener listener) {}

    default void setSessionListener(SessionListener listener) {}

    interface StateListener {}

    interface VolumeListener {}

    interface SessionListener {}

    interface ErrorListener { void onError(int errorCode); }

    interface LoadedListener { void onLoaded(); }

    interface EndedListener { void onEnded(); }

    interface FinishedListener { void onFinished(); }

    interface PausedListener { void onPaused(); }

    interface SeekCompletedListener { void onSeekCompleted(); }

    interface OnPreparedListener { void onPrepared(); }

    interface OnPausedListener { void onPaused(); }

    interface OnResumedListener { void onResumed(); }

    interface OnStoppedListener { void onStopped(); }

    interface OnCompletedListener { void onCompleted(); }

    interface OnProgressListener { void onProgress(int position); }

    interface OnTitleChangedListener { void onTitleChanged(String title); }

    interface OnPlayingChangedListener { void onPlayingChanged(boolean state); }

    /** Every engine event; the cast-only ones do nothing unless overridden. */
    interface PlayerEventListener extends StateListener, ErrorListener, LoadedListener, EndedListener,
            FinishedListener, PausedListener, VolumeListener, SeekCompletedListener, SessionListener,
            OnPreparedListener, OnPausedListener, OnResumedListener, OnStoppedListener, OnCompletedListener,
            OnProgressListener, OnTitleChangedListener, OnPlayingChangedListener {
        @Override default void onError(int errorCode) {}

        @Override default void onLoaded() {}

        @Override default void onEnded() {}

        @Override default void onFinished() {}

        @Override default void onSeekCompleted() {}
    }
}
