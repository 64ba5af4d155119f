package com.garlano.player.playlist;

import java.util.HashMap;
import java.util.Map;

/**
 * One entry of a resolved playlist, read by key: "uri" (the stream or nested playlist), "title",
 * and "playable", which is set only when "uri" can be played as it is.
 */
public class PlaylistEntry {

    private final Map<String, String> values = new HashMap<>();

    public String get(String key) {
        return values.get(key);
    }

    public void put(String key, String value) {
        values.put(key, value);
    }
}
