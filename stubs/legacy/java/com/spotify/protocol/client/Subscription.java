// Stand-in for Spotify App Remote (see SpotifyAppRemote.java): a stream of player states.
package com.spotify.protocol.client;

public class Subscription<T> {

    public interface EventCallback<T> {
        void onEvent(T data);
    }

    private EventCallback<T> mCallback;

    public Subscription<T> setEventCallback(EventCallback<T> callback) {
        mCallback = callback;
        return this;
    }
}
