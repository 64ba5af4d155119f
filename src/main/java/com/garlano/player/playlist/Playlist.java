package com.garlano.player.playlist;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The entries of a stream address: the stream itself, or the items of an .m3u, .pls or .asx
 * playlist it points to.
 */
public class Playlist {

    public static final String TYPE_M3U = "m3u";
    public static final String TYPE_PLS = "pls";
    public static final String TYPE_ASX = "asx";

    private static final Pattern ASX_REF = Pattern.compile("<ref\\s+href\\s*=\\s*\"([^\"]+)\"", Pattern.CASE_INSENSITIVE);
    private static final Pattern ASX_TITLE = Pattern.compile("<title>\\s*([^<]*?)\\s*</title>", Pattern.CASE_INSENSITIVE);

    private final List<PlaylistEntry> mEntries = new ArrayList<>();

    public List<PlaylistEntry> getPlaylistEntries() {
        return mEntries;
    }

    /** A playlist of one stream that plays as it is. */
    public static Playlist ofStream(String uri) {
        Playlist playlist = new Playlist();
        playlist.add(uri, null, true);
        return playlist;
    }

    /** The entries of a playlist text of the given type (m3u, pls or asx). */
    public static Playlist parse(String text, String type) {
        Playlist playlist = new Playlist();
        if (text == null) {
            return playlist;
        }
        if (TYPE_PLS.equals(type)) {
            playlist.parsePls(text);
        } else if (TYPE_ASX.equals(type)) {
            playlist.parseAsx(text);
        } else {
            playlist.parseM3u(text);
        }
        return playlist;
    }

    private void add(String uri, String title, boolean playable) {
        PlaylistEntry entry = new PlaylistEntry();
        entry.set("uri", uri);
        if (title != null && !title.isEmpty()) {
            entry.set("title", title);
        }
        if (playable) {
            entry.set("playable", "true");
        }
        mEntries.add(entry);
    }

    /** "#EXTINF:&lt;seconds&gt;,&lt;title&gt;" names the address on the next line. */
    private void parseM3u(String text) {
        String title = null;
        for (String raw : text.split("\\r?\\n")) {
            String line = raw.trim();
            if (line.isEmpty()) {
                continue;
            }
            if (line.toUpperCase(Locale.ROOT).startsWith("#EXTINF:")) {
                int comma = line.indexOf(',');
                title = comma >= 0 ? line.substring(comma + 1).trim() : null;
            } else if (!line.startsWith("#")) {
                add(line, title, false);
                title = null;
            }
        }
    }

    /** FileN=address and TitleN=title, in the order of N. */
    private void parsePls(String text) {
        Map<Integer, String[]> items = new TreeMap<>();
        for (String raw : text.split("\\r?\\n")) {
            String line = raw.trim();
            int eq = line.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String key = line.substring(0, eq).trim().toLowerCase(Locale.ROOT);
            String value = line.substring(eq + 1).trim();
            boolean file = key.startsWith("file");
            boolean title = key.startsWith("title");
            if (!file && !title) {
                continue;
            }
            try {
                int n = Integer.parseInt(key.substring(file ? 4 : 5));
                String[] item = items.containsKey(n) ? items.get(n) : new String[2];
                item[file ? 0 : 1] = value;
                items.put(n, item);
            } catch (NumberFormatException ignored) {
            }
        }
        for (String[] item : items.values()) {
            if (item[0] != null) {
                add(item[0], item[1], false);
            }
        }
    }

    /** &lt;ref href="address"/&gt; items; the first &lt;title&gt; names them. */
    private void parseAsx(String text) {
        Matcher titleMatcher = ASX_TITLE.matcher(text);
        String title = titleMatcher.find() ? titleMatcher.group(1) : null;
        Matcher ref = ASX_REF.matcher(text);
        while (ref.find()) {
            add(ref.group(1).replace("&amp;", "&"), title, false);
        }
    }
}
