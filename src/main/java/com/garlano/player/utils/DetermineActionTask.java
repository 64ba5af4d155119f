package com.garlano.player.utils;

import android.os.AsyncTask;
import android.util.Log;

import com.garlano.player.playlist.Playlist;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Finds out what a stream address is: an audio stream (a playlist of itself, playable) or a
 * playlist file (.m3u, .pls, .asx) whose entries are read. The listener gets the result on the
 * main thread, or null when the address can't be reached.
 */
public class DetermineActionTask extends AsyncTask<String, Void, Playlist> {

    public interface MusicRetrieverPreparedListener {
        void onMusicRetrieverPrepared(Playlist playlist);
    }

    private static final String TAG = "DetermineActionTask";
    private static final int MAX_PLAYLIST_BYTES = 64 * 1024;

    private final MusicRetrieverPreparedListener mListener;

    public DetermineActionTask(MusicRetrieverPreparedListener listener) {
        mListener = listener;
    }

    @Override
    protected Playlist doInBackground(String... urls) {
        if (urls == null || urls.length == 0 || urls[0] == null) {
            return null;
        }
        String url = urls[0];
        if (!url.toLowerCase(Locale.ROOT).startsWith("http")) {
            return Playlist.ofStream(url);
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setInstanceFollowRedirects(true);
            int code = connection.getResponseCode();
            if (code >= 400) {
                return null;
            }
            String type = playlistType(connection.getContentType(), url);
            if (type == null) {
                return Playlist.ofStream(connection.getURL().toString());
            }
            return Playlist.parse(read(connection.getInputStream()), type);
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "could not reach " + url, e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** m3u, pls or asx for a playlist (by its content type, else its extension); null for a stream. */
    static String playlistType(String contentType, String url) {
        String type = contentType != null ? contentType.toLowerCase(Locale.ROOT) : "";
        String path = url.toLowerCase(Locale.ROOT);
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        if (type.contains("scpls") || path.endsWith(".pls")) {
            return Playlist.TYPE_PLS;
        }
        if (type.contains("ms-asf") || type.contains("x-ms-asx") || path.endsWith(".asx")) {
            return Playlist.TYPE_ASX;
        }
        if (type.contains("x-mpegurl") && !path.endsWith(".m3u8") || type.equals("audio/mpegurl") || path.endsWith(".m3u")) {
            return Playlist.TYPE_M3U;
        }
        return null;
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = input.read(buffer)) > 0 && out.size() < MAX_PLAYLIST_BYTES) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    @Override
    protected void onPostExecute(Playlist playlist) {
        if (mListener != null && !isCancelled()) {
            mListener.onMusicRetrieverPrepared(playlist);
        }
    }
}
