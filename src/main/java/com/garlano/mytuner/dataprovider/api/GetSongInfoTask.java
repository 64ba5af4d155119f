package com.garlano.mytuner.dataprovider.api;

import android.os.AsyncTask;

import com.garlano.mytuner.dataprovider.db.objects.Music;

/**
 * Finds a song in the music store, by its store id or by the text a station sends as metadata
 * ("artist - title"), and hands it to the listener on the main thread (null when not found).
 */
public class GetSongInfoTask extends AsyncTask<String, Void, Music> {

    public interface MetadataRetrieverPreparedListener {
        void onMetadataRetrieverPrepared(Music music);
    }

    private final boolean mById;
    private final String mCountryCode;
    private final MetadataRetrieverPreparedListener mListener;

    public GetSongInfoTask(String countryCode, MetadataRetrieverPreparedListener listener) {
        this(false, countryCode, listener);
    }

    public GetSongInfoTask(boolean byId, String countryCode, MetadataRetrieverPreparedListener listener) {
        mById = byId;
        mCountryCode = countryCode;
        mListener = listener;
    }

    @Override
    protected Music doInBackground(String... params) {
        if (params == null || params.length == 0 || params[0] == null || params[0].trim().isEmpty()) {
            return null;
        }
        try {
            if (mById) {
                return AppleSongsAPI.getSongInfo(Long.parseLong(params[0].trim()), mCountryCode);
            }
            return AppleSongsAPI.getSongInfo(params[0], mCountryCode);
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Music music) {
        if (mListener != null && !isCancelled()) {
            mListener.onMetadataRetrieverPrepared(music);
        }
    }
}
