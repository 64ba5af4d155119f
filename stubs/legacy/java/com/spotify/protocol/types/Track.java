// Stand-in for Spotify App Remote (see SpotifyAppRemote.java): a Spotify track.
package com.spotify.protocol.types;

public class Track {
    public String name;
    public String uri;
    public long duration;
    public Artist artist;

    public static class Artist {
        public String name;
        public String uri;
    }
}
