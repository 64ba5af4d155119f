package com.garlano.mytunercustomplayer;

import java.io.FileDescriptor;

/**
 * Playback contract that player back ends implement so callers can swap them. An implementation
 * may leave calls it does not support as no-ops.
 */
public interface AbstractMediaPlayer {

    void setDataSource(String url);

    void setDataSource(FileDescriptor fileDescriptor, long offset, long length);

    void setDataSource(String url, String userAgent, String refererUrl, String cookie, Integer timeOut);

    /**
     * Implementations that cannot report a session id here return 0. The ExoPlayer back end
     * reports its id through getAudioTrackSessionId instead.
     */
    int getAudioSessionId();

    void setAudioSessionId(int sessionId);

    void prepareAsync();

    void start();

    void pause();

    void reset();

    void seekTo(long timeInMs);

    void setVolume(float leftVolume, float rightVolume);

    boolean isPlaying();

    void release();

    long getDuration();

    long getCurrentPosition();

    int getAudioTrackSessionId();

    /**
     * Holds the latest stream title. It is empty until one arrives and is cleared again on prepare
     * and reset.
     */
    String getIcyMetadata();

    void setOnBufferingUpdateListener(OnBufferingUpdateListener bufferingListener);

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnPlayPauseListener(OnPlayPauseListener listener);

    void setOnCompletionListener(OnCompletionListener completionListener);

    void setOnErrorListener(OnErrorListener errorListener);

    void setOnMetadataListener(OnMetadataListener metadataListener);

    void setOnSeekCompleteListener(OnSeekCompleteListener seekCompleteListener);

    void setOnAudioSessionListener(OnAudioSessionListener audioSessionListener);

    interface OnBufferingUpdateListener {
        /**
         * Called to report the buffering progress of a media stream.
         *
         * @param percent the buffering progress
         */
        void onBufferingUpdate(int percent);
    }

    interface OnPreparedListener {
        /**
         * Called when the media file is ready for playback.
         */
        void onPrepared();
    }

    interface OnPlayPauseListener {
        /**
         * Called when we play/pause the media file
         */
        void onPlayPauseChanged();
    }

    interface OnCompletionListener {
        /**
         * Called when the end of a media source has been reached during
         * playback.
         */
        void onCompletion();
    }

    interface OnErrorListener {
        /**
         * Called to indicate an error.
         *
         * @return True if the method handled the error, false if it didn't.
         */
        boolean onError(int what, int extra);
    }

    interface OnMetadataListener {
        /**
         * Called to report new metadata from the Player implementation
         */
        void onMetadataUpdate(String metadata);
    }

    interface OnSeekCompleteListener {
        /**
         * Called to indicate the completion of a seek operation.
         */
        void onSeekComplete();
    }

    interface OnAudioSessionListener {
        void onAudioSessionId(int sessionId);
    }
}
