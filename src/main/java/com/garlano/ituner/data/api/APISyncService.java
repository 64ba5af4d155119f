/*
 * Runs background data sync as a started, unbound service. Only the first start command of each
 * service instance begins work. It schedules the radio update after a delay and at once starts a
 * second task that checks the device token, syncs favorites and sends statistics. Both tasks run
 * on the AsyncTask thread pool. Each one sets its own volatile finished flag and then calls
 * stopSelf if the other flag is already set, so the service stops once both are done. Each step
 * has its own time gate, so a run may make no requests at all.
 */
package com.garlano.ituner.data.api;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.garlano.ituner.data.objects.AppPlaybackEventsObject;
import com.garlano.ituner.data.objects.AppSearchEventsObject;
import com.garlano.ituner.data.objects.AppUsageEventsObject;
import com.garlano.ituner.data.objects.OperationObject;
import com.garlano.ituner.data.objects.SettingObject;
import com.garlano.ituner.preference.Preferences;
import com.garlano.ituner.utils.LoginUtils;
import com.garlano.ituner.utils.Utils;
import com.garlano.itunerlib.R;

public class APISyncService extends Service {

    private static final String TAG = APISyncService.class.getSimpleName();

    /**
     * Milliseconds, because it goes to postDelayed; the two intervals below are seconds, compared
     * against Utils seconds.
     */
    private static final int START_DELAY_TIME = 20 * 1000; // 20 seconds
    private static final int UPDATE_INTERVAL = 8 * 60 * 60; // 8 hours in seconds
    private static final int NEW_UPDATE_DELAY = 2 * 60; // 2 minutes in seconds

    /**
     * Stays true for this instance, so further start commands only reach super.onStartCommand.
     */
    private boolean mIntentHandled = false;
    /**
     * Volatile because each flag is written on one pool thread and read on another.
     */
    private volatile boolean mRadiosUpdateFinished = false;
    private volatile boolean mOtherUpdatesFinished = false;
    private Handler mUpdateHandler;

    AsyncTask<Void, Void, Void> mRadiosUpdateAsyncTask;
    AsyncTask<Void, Void, Void> mOtherUpdatesAsyncTask;

    @Override
    public void onCreate() {
        Log.e(TAG, "onCreate()");

        super.onCreate();
    }

    @Override
    public void onDestroy() {
        Log.e(TAG, "onDestroy()");

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!mIntentHandled) {
            mIntentHandled = true;
            mRadiosUpdateAsyncTask = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    Log.e(TAG, "radiosAsyncTask doInBackground()");
                    updateRadios();
                    mRadiosUpdateFinished = true;
                    if (mOtherUpdatesFinished) {
                        stopSelf();
                    }
                    return null;
                }
            };

            // The handler is created on the thread running onStartCommand, and the delayed
            // runnable runs there.
            if (mUpdateHandler == null) {
                mUpdateHandler = new Handler();
            }
            // Clears any pending posts first, so at most one delayed radio update is queued.
            mUpdateHandler.removeCallbacksAndMessages(null);
            mUpdateHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.e(TAG, "mUpdateHandler.postDelayed()");
                    // THREAD_POOL_EXECUTOR rather than the default serial executor, so this task
                    // can run alongside the other updates.
                    mRadiosUpdateAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }, START_DELAY_TIME);

            mOtherUpdatesAsyncTask = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    updateDeviceToken();
                    updateOperations();
                    sendPlaybackStatistics();
                    mOtherUpdatesFinished = true;
                    if (mRadiosUpdateFinished) {
                        stopSelf();
                    }
                    return null;
                }
            };
            mOtherUpdatesAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Calls the server only if both gates pass. Example: a request 60 s ago fails the 120 s gate;
     * a receive 3 h ago (10800 s) fails the default 28800 s gate. The defaults of 0 let the first
     * run pass both. Math.abs also blocks the update when a stored time lies in the future.
     */
    private void updateRadios() {

        long currentTimeInSeconds = Utils.getCurrentTimeInSeconds();
        long timestamp = SettingObject.getLongSetting("setting_key.server_timestamp", 0);
        long lastRequestTimeInSeconds = SettingObject.getLongSetting("setting_key.network_requests.last_requested", 0);
        long lastReceivedTimeInSeconds = SettingObject.getLongSetting("setting_key.network_requests.last_received", 0);
        long updateInterval = SettingObject.getLongSetting("setting_key.network_requests.updated_data.time_interval", UPDATE_INTERVAL);

        boolean hasToUpdateRadios = true;

        // avoids requesting the server twice in a short time
        if (Math.abs(currentTimeInSeconds - lastRequestTimeInSeconds) < NEW_UPDATE_DELAY) {
            Log.e(TAG, "Less then 2 minutes since last request!");
            hasToUpdateRadios = false;
        }

        // default updates database every 8 hours
        if (Math.abs(currentTimeInSeconds - lastReceivedTimeInSeconds) < updateInterval) {
            // Integer division for the log only; 28800 s prints as 8.
            Log.e(TAG, "Less then " + updateInterval / 3600 + " hours since last request!");
            hasToUpdateRadios = false;
        }

        if (hasToUpdateRadios) {
            Log.e(TAG, "Updating radios!");
            API.updateRadios(this, timestamp, currentTimeInSeconds);
        }
    }

    /**
     * Re-registers only when the stored token is exactly the empty string; a null token skips
     * registration.
     */
    private void updateDeviceToken() {
        String token = Preferences.getStringSetting(R.string.pref_key_other_device_token);
        if (token != null && token.equals("")) {    // empty device token, re-register device
            API.registerDevice(this);
        }
    }

    private void updateOperations() {
        final long currentTime = Utils.getCurrentTimeInSeconds();
        long lastSyncTimestamp = Preferences.getLongSetting(R.string.pref_key_other_operations_last_sync_timestamp, 0);

        // update 1 time per hour
        if (currentTime - lastSyncTimestamp > (60 * 60)) {
            // sync pending operations before re-requesting all favs
            OperationObject.syncPendingOperations(this);

            // request all favorites
            final String userToken = LoginUtils.getUserToken();
            API.getFavorites(this, userToken, new API.APIRequestFinishedListener() {
                @Override
                public void onSuccess() {
                    // The timestamp is saved only on success, using the time taken before the
                    // request, so a failed fetch is retried on the next run.
                    Preferences.setLongSetting(R.string.pref_key_other_operations_last_sync_timestamp, currentTime);
                }

                @Override
                public void onError(String message) {
                    Log.e(getClass().getSimpleName(), "getFavorites error message: " + message);
                }
            });
        }
    }

    private void sendPlaybackStatistics() {
        final long currentTime = Utils.getCurrentTimeInSeconds();
        long lastSyncEventsTimestamp = Preferences.getLongSetting(R.string.pref_key_other_playback_events_last_sync_timestamp, 0);

        // send statistics 1 time per hour
        if (currentTime - lastSyncEventsTimestamp > (60 * 60)) {
            API.sendStatistics(this, new API.APIRequestFinishedListener() {
                @Override
                public void onSuccess() {
                    // Local play, search and usage events are cleared only after the server
                    // accepts them; on error they stay for the next attempt.
                    AppPlaybackEventsObject.deleteAll();
                    AppSearchEventsObject.deleteAll();
                    AppUsageEventsObject.deleteAll();
                    Log.e(TAG, "events correctly sent, deleting all...");

                    Preferences.setLongSetting(R.string.pref_key_other_playback_events_last_sync_timestamp, currentTime);
                }

                @Override
                public void onError(String message) {
                    Log.e(TAG, message == null ? "unknown error" : message);
                }
            });
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service works only through start commands.
        return null;
    }
}
