/*
 * Runs a one-time background sync of radio data, favorites, push-token registration and playback
 * statistics, then stops the service. On API 26 and later it creates a low-importance notification
 * channel and runs in the foreground with a fixed notification. The first start command does two
 * things: it schedules the radio update on a Handler after a delay, and it starts the other
 * updates at once, both on the thread-pool executor. Two volatile flags let whichever task
 * finishes second call stopSelf. Radio updates are throttled by timestamps kept in Setting rows,
 * unless the locale has changed.
 */
package com.garlano.ituner.data;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.application.AppSettingsManager;
import com.garlano.ituner.preference.Preferences;
import com.garlano.ituner.utils.LoginUtils;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.api.API;
import com.garlano.mytuner.dataprovider.api.APIResponse;
import com.garlano.mytuner.dataprovider.db.DatabaseManager;
import com.garlano.mytuner.dataprovider.db.greendao.DaoSession;
import com.garlano.mytuner.dataprovider.db.objects.Setting;
import com.google.android.gms.gcm.GoogleCloudMessaging;

public class APISyncService extends Service {

    private static final String TAG = APISyncService.class.getSimpleName();

    /**
     * In seconds, compared against Unix seconds in updateRadios: 120 s is the two-minute minimum
     * gap between radio requests.
     */
    private static final int NEW_UPDATE_DELAY = 120;
    /**
     * In milliseconds, as postDelayed expects: 20000 ms delays the radio update by 20 seconds.
     */
    private static final int START_DELAY_TIME = 20000;
    /**
     * Default interval between received updates, in seconds, used when no setting is stored: 8 *
     * 3600 = 28800 s, i.e. 8 hours.
     */
    private static final long UPDATE_INTERVAL = 8 * 3600L;

    private AsyncTask<Void,Void, Void> mRadiosUpdateAsyncTask;
    private AsyncTask<Void, Void, Void> mOtherUpdatesAsyncTask;
    private Handler mUpdateHandler;

    /**
     * Only the first start command during the service's lifetime schedules the tasks; later
     * commands only call startForeground again.
     */
    private boolean mIntentHandled = false;
    /**
     * Volatile because each flag is written on one pool thread and read on another.
     */
    private volatile boolean mRadiosUpdateFinished = false;
    private volatile boolean mOtherUpdatesFinished = false;

    private NotificationManager notificationManager;
    private Notification notification;
    private static final int NOTIFICATION_ID = 157;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        notificationManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
        if(Build.VERSION.SDK_INT >= 26) {
            createNotificationChannel();
            // The notification is built once here and reused by every onStartCommand.
            notification = createNotification();
            startForeground(NOTIFICATION_ID, notification);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(Build.VERSION.SDK_INT >= 26) {
            // Repeated with the same id and notification on each start command, so the existing
            // notification is reused rather than a second one added.
            startForeground(NOTIFICATION_ID, notification);
        }
        if(!mIntentHandled && !AppSettingsManager.getInstance().isInternalTestingVersion()) {
            mIntentHandled = true;
            Log.i("MP", "Command Update Radios");

            mRadiosUpdateAsyncTask = new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... voids) {
                    Log.e(TAG, "radiosAsyncTask doInBackground()");
                    updateRadios();

                    // Each task sets its own flag and then checks the other one's. The other task
                    // sets its flag even if the database is not initialized.
                    mRadiosUpdateFinished = true;

                    if(mOtherUpdatesFinished) {
                        stopSelf();
                    }

                    return null;
                }
            };

            if(mUpdateHandler == null) {
                mUpdateHandler = new Handler();
            }
            // Clears any pending post first, so this handler holds at most one queued radio run.
            mUpdateHandler.removeCallbacksAndMessages(null);
            mUpdateHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.e(TAG, "mUpdateHandler.postDelayed()");
                    // The radio task runs on the thread pool at the same time as the other-updates
                    // task, which starts immediately below.
                    mRadiosUpdateAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }, START_DELAY_TIME);

            mOtherUpdatesAsyncTask = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    // Without an initialized database the three syncs are skipped, but the flag is
                    // still set, so the radio task can still stop the service.
                    if(DatabaseManager.isInitialized()) {
                        Log.d("MP", "mOtherUpdatesAsyncTask run");

                        // Favorites sync
                        syncFavorites();
                        // Push Token update
                        updatePushToken();
                        // Send Playback Statistics
                        sendPlaybackStatistics();

                        mOtherUpdatesFinished = true;

                        if(mRadiosUpdateFinished) {
                            stopSelf();
                        }
                    } else {
                        Log.d("MP", "mOtherUpdatesAsyncTask canceled");
                        mOtherUpdatesFinished = true;
                        if(mRadiosUpdateFinished) {
                            stopSelf();
                        }
                    }
                    return null;
                }
            };
            mOtherUpdatesAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else if(AppSettingsManager.getInstance().isInternalTestingVersion()) {
            // Internal testing builds never schedule any task and stop straight away.
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void updateRadios() {
        // Every exception, including failed settings lookups, is caught here, so the calling task
        // still sets its finished flag.
        try
        {
            // Stored settings hold seconds, so milliseconds are divided by 1000; e.g. 5000 ms
            // gives 5 s.
            long current_time = System.currentTimeMillis() / 1000;
            DaoSession session = MyApplication.getInstance().getDaoSession();
            long server_timestamp = Setting.getLongSetting(session, "setting_key.server_timestamp", 0);
            long last_requested_time = Setting.getLongSetting(session, "setting_key.network_requests.last_requested", 0);
            long last_received_time = Setting.getLongSetting(session, "setting_key.network_requests.last_received", 0);
            long update_interval = Setting.getLongSetting(session, "setting_key.network_requests.updated_data.time_interval", UPDATE_INTERVAL);

            String locale = getResources().getConfiguration().locale.toString();
            String saved_locale = Setting.getStringSetting(session, "setting_key.current_locale", null);
            // A missing saved locale counts as a change, so the first run always requests data.
            boolean locale_changed = (saved_locale == null || !saved_locale.equals(locale));
            // Both throttles apply only when the locale is unchanged. Math.abs also catches a
            // clock set backwards; e.g. now 1000 and last requested 950 give 50 < 120, so the
            // method returns.
            if (!locale_changed && Math.abs(current_time - last_requested_time) < NEW_UPDATE_DELAY)
            {
                Log.d(TAG, "Less then 2 minutes since last request!");
                return;
            }
            // E.g. last received at 1000, now 20000 and interval 28800 give 19000 < 28800, so the
            // request is skipped and the log reports 28800 / 3600 = 8 hours.
            if(!locale_changed && Math.abs(current_time - last_received_time) < update_interval)
            {
                Log.d(TAG, "Less then " + update_interval / 3600 + " hours since last request!");
                return;
            }

            API.updateRadios(session, server_timestamp,
                    AppSettingsManager.getInstance().getAppCodename(),
                    MyApplication.getInstance().getVersionName(), locale);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    private void syncFavorites()
    {
        API.syncAndImportFavorites(MyApplication.getInstance().getDaoSession(),
                AppSettingsManager.getInstance().getAppCodename());
    }

    private void updatePushToken()
    {
        String push_token = Preferences.getPushToken();
        int app_version = MyApplication.getInstance().getVersionCode();
        int saved_app_version_for_push = Preferences.getIntSetting(R.string.pref_key_push_token_app_version, -1);

        // Register push token
        if((push_token == null || push_token.isEmpty()) || (app_version != saved_app_version_for_push))
        {
            String appCodename = AppSettingsManager.getInstance().getAppCodename();

            Bundle bundle = MyApplication.getInstance().getMetadataBundle();
            String API_PROJECT_NUMBER = bundle.getString(MyApplication.getInstance().getString(R.string.manifest_key_analytics_cross_selling_sender_id), "");
            API_PROJECT_NUMBER = API_PROJECT_NUMBER.replace("L", "");
            String deviceToken = Preferences.getDeviceToken();

            GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
            try
            {
                // register blocks, and get() waits for the API response; both run on the pool
                // thread of the other-updates task.
                String regid = gcm.register(API_PROJECT_NUMBER);
                APIResponse.BaseResponse response = API.registerPushToken(appCodename, deviceToken, regid).get();
                // Version and token are saved only when the error code is 0, so a failed attempt
                // is retried the next time the service runs.
                if(response != null && response.mErrorCode == 0)
                {
                    Preferences.setIntSetting(R.string.pref_key_push_token_app_version, MyApplication.getInstance().getVersionCode());
                    Preferences.setPushToken(regid);
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    private void sendPlaybackStatistics()
    {
        API.sendStatistics(MyApplication.getInstance().getDaoSession(),
                AppSettingsManager.getInstance().getAppCodename(),
                MyApplication.getInstance().getVersionName(),
                Preferences.getDeviceToken(), LoginUtils.getUserToken());
    }

    private void createNotificationChannel() {
        // The channel is looked up by id first and created only if it is absent.
        if (notificationManager.getNotificationChannel("com.garlano.ituner.MUSIC_CHANNEL_ID") == null) {
            NotificationChannel channel = new NotificationChannel("com.garlano.ituner.MUSIC_CHANNEL_ID",
                    getResources().getString(R.string.notification_channel),
                    NotificationManager.IMPORTANCE_LOW);

            channel.setDescription(getResources().getString(R.string.notification_channel_description));
            notificationManager.createNotificationChannel(channel);
        }
    }

    private Notification createNotification() {
        // Uses the same channel id that createNotificationChannel registers; onCreate calls that
        // method before this one.
        return new NotificationCompat.Builder(getBaseContext(), "com.garlano.ituner.MUSIC_CHANNEL_ID")
                .setChannelId("com.garlano.ituner.MUSIC_CHANNEL_ID")
                .setColor(getResources().getColor(R.color.mytuner_main_color))
                .setColorized(true)
                .setContentText(getResources().getString(R.string.API_NOTIFICATION_TEXT))
                .setShowWhen(false)
                .setContentTitle("MyTuner")
                .build();
    }
}
