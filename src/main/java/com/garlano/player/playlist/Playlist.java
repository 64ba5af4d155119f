package com.garlano.player.playlist;

import java.util.ArrayList;
import java.util.List;

/**
 * The entries found behind one URL, in the order they were read.
 */
public class Playlist {

    private final List<PlaylistEntry> playlistEntries = new ArrayList<>();

    public List<PlaylistEntry> getPlaylistEntries() {
        return playlistEntries;
    }
}
