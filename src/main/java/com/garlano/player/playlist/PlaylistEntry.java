package com.garlano.player.playlist;

import java.util.HashMap;
import java.util.Map;

/**
 * One item of a playlist, as named values: "uri" (its address), "title" (when the playlist gives
 * one) and "playable" (set when the address is itself an audio stream, not another playlist).
 */
public class PlaylistEntry {

    private final Map<String, String> mValues = new HashMap<>();

    public String get(String key) {
        return mValues.get(key);
    }

    public void set(String key, String value) {
        mValues.put(key, value);
    }
}
