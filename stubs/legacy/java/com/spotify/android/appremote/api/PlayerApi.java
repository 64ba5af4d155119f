// Stand-in for Spotify App Remote (see SpotifyAppRemote.java): the player controls, reached only
// through a connected remote, which this stand-in never hands out.
package com.spotify.android.appremote.api;

import com.spotify.protocol.client.Subscription;
import com.spotify.protocol.types.PlayerState;

public class PlayerApi {

    public void skipNext() {
    }

    public void skipPrevious() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void seekTo(long positionMs) {
    }

    public Subscription<PlayerState> subscribeToPlayerState() {
        return new Subscription<>();
    }
}
