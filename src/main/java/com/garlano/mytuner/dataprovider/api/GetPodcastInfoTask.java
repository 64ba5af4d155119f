package com.garlano.mytuner.dataprovider.api;

import android.os.AsyncTask;

import com.garlano.mytuner.dataprovider.db.greendao.DaoSession;
import com.garlano.mytuner.dataprovider.db.objects.Podcast;

/**
 * Loads a podcast by its id (stored here, or from the server) and hands it to the listener on the
 * main thread; nothing is handed on when it is not found.
 */
public class GetPodcastInfoTask extends AsyncTask<Long, Void, Podcast> {

    public interface PodcastRetrieverPreparedListener {
        void onPodcastRetrieverPrepared(Podcast podcast);
    }

    private final DaoSession mSession;
    private final PodcastRetrieverPreparedListener mListener;

    public GetPodcastInfoTask(DaoSession session, PodcastRetrieverPreparedListener listener) {
        mSession = session;
        mListener = listener;
    }

    @Override
    protected Podcast doInBackground(Long... ids) {
        if (ids == null || ids.length == 0 || ids[0] == null) {
            return null;
        }
        return API.getPodcast(mSession, ids[0]);
    }

    @Override
    protected void onPostExecute(Podcast podcast) {
        if (podcast != null && mListener != null && !isCancelled()) {
            mListener.onPodcastRetrieverPrepared(podcast);
        }
    }
}
