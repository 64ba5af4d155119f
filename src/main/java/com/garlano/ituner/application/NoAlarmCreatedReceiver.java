/*
 * Posts a reminder notification when no enabled alarm exists and this reminder was not posted in
 * the past week, then records when it posted. onReceive delegates to
 * showNoAlarmCreatedNotification. That method checks the weekly limit against a timestamp in
 * seconds from Preferences before it asks RealmController for enabled alarms.
 */
package com.garlano.ituner.application;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.garlano.ituner.preference.Preferences;
import com.garlano.ituner.utils.Utils;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.myAlarm.RealmController;

import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class NoAlarmCreatedReceiver extends BroadcastReceiver {

    private static final int[] MESSAGES_RES = {
            R.string.TRANS_REMEMBER_NOT_1,
            R.string.TRANS_REMEMBER_NOT_2,
            R.string.TRANS_REMEMBER_NOT_3
    };
    private static final String TAG = "NoAlarmCreatedReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e(TAG, "NoAlarmCreatedReceiver.onReceive");
        showNoAlarmCreatedNotification(context);
    }

    public void showNoAlarmCreatedNotification(Context context) {
        // The cutoff is the current time moved back one calendar week.
        Calendar calLastWeek = Calendar.getInstance();
        calLastWeek.add(Calendar.WEEK_OF_YEAR, -1);
        Date lastWeek = calLastWeek.getTime();

        long lastNotifAt = Preferences.getLongSetting(R.string.pref_key_no_alarm_created_notif, 0);
        // Stored seconds are converted to milliseconds; the default 0 becomes the epoch, so the
        // first run passes the weekly check.
        Date lastNotif = new Date(lastNotifAt * 1000);
        if (lastNotif.compareTo(lastWeek) < 0) {
            // The alarm store is queried only after the weekly check passes.
            RealmController realm = RealmController.getInstance();
            // Any enabled alarm suppresses the reminder; no timestamp is written then, so the
            // check runs again on the next broadcast.
            if (realm.getEnabledAlarms().size() == 0) {
                Intent launchIntent = new Intent("com.garlano.ituner.NOTIFICATION_LAUNCH_ACTIVITY");
                launchIntent.addCategory(Intent.CATEGORY_DEFAULT);
                launchIntent.setPackage(context.getPackageName());
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // This launch intent carries no ORIGIN extra; with request code 0 and
                // FLAG_UPDATE_CURRENT, equal intents share one PendingIntent.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                // Picks index 0, 1 or 2 at random.
                int index = new Random().nextInt(MESSAGES_RES.length);
                String message = context.getString(MESSAGES_RES[index]);

                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
                mBuilder.setContentTitle(context.getString(R.string.app_name));
                mBuilder.setContentText(message);
                mBuilder.setAutoCancel(true);
                mBuilder.setContentIntent(pendingIntent);
                mBuilder.setSmallIcon(R.mipmap.ic_launcher);
                // Shares id 10 with LongTimeNoSeeReceiver, so a newer reminder from either one
                // replaces an older one still on screen.
                notificationManager.notify(10, mBuilder.build());

                // Recording the post time in seconds limits this reminder to one per week.
                Preferences.setLongSetting(R.string.pref_key_no_alarm_created_notif, Utils.getCurrentTimeInSeconds());
            }
        }
    }
}
