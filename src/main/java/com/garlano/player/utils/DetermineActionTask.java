package com.garlano.player.utils;

import android.os.AsyncTask;
import android.util.Log;

import com.garlano.player.playlist.Playlist;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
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
            return MusicUtils.storeFile(url);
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
                return MusicUtils.storeFile(connection.getURL().toString());
            }
            return MusicUtils.getFilesInPlaylist(connection.getURL().toString(), connection.getInputStream());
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
            return "pls";
        }
        if (type.contains("ms-asf") || type.contains("x-ms-asx") || path.endsWith(".asx")) {
            return "asx";
        }
        if (type.contains("x-mpegurl") && !path.endsWith(".m3u8") || type.equals("audio/mpegurl") || path.endsWith(".m3u")) {
            return "m3u";
        }
        return null;
    }

    @Override
    protected void onPostExecute(Playlist playlist) {
        if (mListener != null && !isCancelled()) {
            mListener.onMusicRetrieverPrepared(playlist);
        }
    }
}
