package com.garlano.ituner.playback;

import com.garlano.mytuner.dataprovider.db.objects.Playable;

/**
 * Where the current item plays: on this device (LocalPlayback, through the player service) or on
 * a cast receiver (CastPlayback). PlaybackManager drives it and hears back through Callback.
 */
public interface Playback {

    void start();

    void stop(boolean notifyListeners, String from);

    boolean isConnected();

    boolean isPlaying();

    /** One of PlaybackStateCompat's STATE_ values. */
    int getState();

    void setState(int state);

    int getCurrentStreamPosition();

    void updateLastKnownStreamPosition();

    void setCurrentMediaId(String mediaId);

    String getCurrentMediaId();

    void setCallback(Callback callback);

    void stopCasting(boolean disconnect);

    void favorite();

    void play();

    void playNext();

    void pause();

    void setSource(String source);

    int seekTo(int position);

    void setStreamType(String streamType);

    void open(Playable playable, String from);

    interface Callback {

        void onCompletion();

        void onPlaybackStatusChanged(int state);

        void onError(String error);

        void setCurrentMediaId(String mediaId);
    }
}
