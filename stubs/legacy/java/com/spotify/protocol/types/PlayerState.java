// Stand-in for Spotify App Remote (see SpotifyAppRemote.java): what Spotify plays.
package com.spotify.protocol.types;

public class PlayerState {
    public Track track;
    public boolean isPaused;
    public long playbackPosition;
}
