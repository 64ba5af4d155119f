// Stand-in for Spotify App Remote (it controls the Spotify app, which is not here): connecting
// fails as it does when Spotify is not installed, so no remote is ever handed out.
package com.spotify.android.appremote.api;

import android.content.Context;

public class SpotifyAppRemote {

    public static final Connector CONNECTOR = new Connector() {
        @Override
        public void connect(Context context, ConnectionParams params, ConnectionListener listener) {
            listener.onFailure(new IllegalStateException("Spotify is not installed"));
        }

        @Override
        public void disconnect(SpotifyAppRemote spotifyAppRemote) {
        }
    };

    private final PlayerApi mPlayerApi = new PlayerApi();

    private SpotifyAppRemote() {
    }

    public PlayerApi getPlayerApi() {
        return mPlayerApi;
    }
}
