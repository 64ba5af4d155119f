// Stand-in for Spotify App Remote (see SpotifyAppRemote.java).
package com.spotify.android.appremote.api;

import android.content.Context;

public interface Connector {

    interface ConnectionListener {
        void onConnected(SpotifyAppRemote spotifyAppRemote);

        void onFailure(Throwable error);
    }

    void connect(Context context, ConnectionParams params, ConnectionListener listener);

    void disconnect(SpotifyAppRemote spotifyAppRemote);
}
