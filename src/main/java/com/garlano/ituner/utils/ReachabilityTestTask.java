/*
 * Runs one HEAD request to the API base URL on a background thread and reports the outcome to an
 * optional listener on the main thread.
 */
package com.garlano.ituner.utils;

import android.os.AsyncTask;

import com.garlano.mytuner.dataprovider.api.API;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Checks whether the app's server answers, and tells the listener on the main thread.
 */
public class ReachabilityTestTask extends AsyncTask<Void, Void, Boolean> {

    public interface ReachabilityListener {
        void onTrue();

        void onFalse();
    }

    private final ReachabilityListener mListener;

    public ReachabilityTestTask(ReachabilityListener listener) {
        mListener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        HttpURLConnection connection = null;
        try {
            // Any HTTP status counts as reachable, even an error status; only a malformed URL or a
            // failure to connect or read within the timeouts gives false.
            connection = (HttpURLConnection) new URL(API.baseUrl()).openConnection();
            // Five seconds each for connecting and reading bound how long an unreachable server
            // keeps the task busy.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setRequestMethod("HEAD");
            connection.getResponseCode();
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        } finally {
            if (connection != null) {
                // Released whether the request succeeded or failed.
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(Boolean reachable) {
        // A null listener turns the task into a check whose result nobody hears.
        if (mListener == null) {
            return;
        }
        if (reachable) {
            mListener.onTrue();
        } else {
            mListener.onFalse();
        }
    }
}
