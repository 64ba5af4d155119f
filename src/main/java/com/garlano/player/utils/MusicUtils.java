/*
 * Builds Playlist objects, either for a direct stream or by parsing a playlist body.
 * getFilesInPlaylist reads the whole body as UTF-8 with each line trimmed, then picks the format
 * from the content. It is PLS when the text starts with [playlist], ASX when it contains <asx, and
 * otherwise treated as M3U or a plain list of URIs. Every URI found goes through add, which
 * resolves it against the playlist URL and marks it unplayable when its path ends in a playlist
 * suffix. entry stores these as keyed values.
 */
package com.garlano.player.utils;

import com.garlano.player.playlist.Playlist;
import com.garlano.player.playlist.PlaylistEntry;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns a URL into a Playlist: a direct stream as its single entry, or the entries of an M3U, PLS
 * or ASX playlist read from its body.
 */
public final class MusicUtils {

    /**
     * Compared with the lower-cased path after the query and fragment are cut off.
     */
    private static final String[] PLAYLIST_SUFFIXES = {".m3u", ".pls", ".asx"};
    /**
     * Matches lines such as "File1=..." or "Title1=...", capturing kind, index and value. The key
     * is case-insensitive.
     */
    private static final Pattern PLS_LINE = Pattern.compile("^(File|Title)(\\d+)=(.*)$", Pattern.CASE_INSENSITIVE);
    /**
     * Group 2 holds the inner text of an entry element, group 3 the attribute text of an entryref.
     * DOTALL lets an entry span lines.
     */
    private static final Pattern ASX_ENTRY = Pattern.compile("<entry(\\s[^>]*)?>(.*?)</entry>|<entryref\\b([^>]*)>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern ASX_HREF = Pattern.compile("href\\s*=\\s*[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE);
    /**
     * Matches the href of each ref element inside an entry's body.
     */
    private static final Pattern ASX_REF = Pattern.compile("<ref\\b[^>]*?\\bhref\\s*=\\s*[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE);
    private static final Pattern ASX_TITLE = Pattern.compile("<title>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    /** The URL itself is the stream. */
    public static Playlist storeFile(String url) {
        Playlist playlist = new Playlist();
        playlist.getPlaylistEntries().add(entry(url, null, true));
        return playlist;
    }

    /**
     * Reads the playlist at url from its body. Relative entries are resolved against url; an entry
     * that is itself a playlist is left unplayable, to be resolved in turn.
     */
    public static Playlist getFilesInPlaylist(String url, InputStream body) throws IOException {
        StringBuilder text = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(body, StandardCharsets.UTF_8));
        for (String line; (line = reader.readLine()) != null; ) {
            text.append(line.trim()).append('\n');
        }
        String content = text.toString();
        String lower = content.toLowerCase(Locale.US);
        Playlist playlist = new Playlist();
        // Lines were trimmed first, so indentation before [playlist] does not hide it. The format
        // is decided by content, not by extension.
        if (lower.startsWith("[playlist]")) {
            // Keyed by entry number, so entries come out in numeric order whatever the line order,
            // for example File2 before File10. A repeated number overwrites the earlier value.
            TreeMap<Integer, String[]> items = new TreeMap<>();
            for (String line : content.split("\n")) {
                Matcher m = PLS_LINE.matcher(line);
                if (m.matches()) {
                    // An index too large for an int makes parseInt throw NumberFormatException,
                    // which leaves this method.
                    String[] item = items.computeIfAbsent(Integer.parseInt(m.group(2)), k -> new String[2]);
                    item[m.group(1).equalsIgnoreCase("File") ? 0 : 1] = m.group(3).trim();
                }
            }
            for (String[] item : items.values()) {
                // A Title with no matching File line is dropped.
                if (item[0] != null) add(playlist, url, item[0], item[1]);
            }
        } else if (lower.contains("<asx")) {
            Matcher m = ASX_ENTRY.matcher(content);
            while (m.find()) {
                // For an entry, its body is searched; for an entryref, its own attributes.
                String item = m.group(2) != null ? m.group(2) : m.group(3);
                Matcher title = ASX_TITLE.matcher(item);
                // Only the first title of an entry is taken, and all of its refs share it.
                String name = title.find() ? title.group(1).trim() : null;
                // Inside an entry only ref hrefs count, while an entryref yields its own href
                // attribute.
                Matcher href = (m.group(2) != null ? ASX_REF : ASX_HREF).matcher(item);
                while (href.find()) {
                    add(playlist, url, href.group(1), name);
                }
            }
        } else {
            String title = null;
            for (String line : content.split("\n")) {
                if (line.toUpperCase(Locale.US).startsWith("#EXTINF:")) {
                    int comma = line.indexOf(',');
                    title = comma >= 0 ? line.substring(comma + 1).trim() : null;
                } else if (!line.isEmpty() && !line.startsWith("#")) {
                    add(playlist, url, line, title);
                    title = null;
                }
            }
        }
        return playlist;
    }

    private static void add(Playlist playlist, String base, String uri, String title) {
        String resolved;
        try {
            resolved = new URL(new URL(base), uri).toString();
        } catch (IOException e) {
            resolved = uri;
        }
        String path = resolved.toLowerCase(Locale.US).replaceFirst("[?#].*$", "");
        boolean nested = false;
        for (String suffix : PLAYLIST_SUFFIXES) {
            nested |= path.endsWith(suffix);
        }
        playlist.getPlaylistEntries().add(entry(resolved, title, !nested));
    }

    private static PlaylistEntry entry(String uri, String title, boolean playable) {
        PlaylistEntry entry = new PlaylistEntry();
        entry.put("uri", uri);
        // An empty title is not stored, and a non-playable entry lacks the "playable" key rather
        // than holding "false".
        if (title != null && !title.isEmpty()) entry.put("title", title);
        if (playable) entry.put("playable", "true");
        return entry;
    }

    private MusicUtils() {
    }
}
