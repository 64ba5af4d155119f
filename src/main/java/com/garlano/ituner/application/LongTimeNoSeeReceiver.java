/*
 * Posts a reminder notification when the app was last left more than a week ago and no such
 * reminder was posted in the last week, then records when it posted. onReceive only delegates to
 * showLongTimeNoSeeNotification, which reads three timestamps in seconds from Preferences. The
 * timestamp it writes back is what stops the next broadcast from notifying again within a week.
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

import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class LongTimeNoSeeReceiver extends BroadcastReceiver {

    /**
     * Candidate message strings; one is picked at random for each notification.
     */
    private static final int[] MESSAGES_RES = {
            R.string.TRANS_REMEMBER_NOT_1,
            R.string.TRANS_REMEMBER_NOT_2,
            R.string.TRANS_REMEMBER_NOT_3
    };
    private static final String TAG = "LongTimeNoSeeReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e(TAG, "LongTimeNoSeeReceiver.onReceive");
        showLongTimeNoSeeNotification(context);
    }

    public void showLongTimeNoSeeNotification(Context context) {
        // The cutoff is now minus one calendar week: a call on the 15th at 09:00 gives the 8th at
        // 09:00.
        Calendar calLastWeek = Calendar.getInstance();
        calLastWeek.add(Calendar.WEEK_OF_YEAR, -1);
        Date lastWeek = calLastWeek.getTime();

        // Stored values are in seconds and default to 0 when never written.
        long lastStartedAt = Preferences.getLongSetting(R.string.pref_key_other_last_started_app_at, 0);
        long lastLeftAt = Preferences.getLongSetting(R.string.pref_key_other_last_left_app_at, 0);
        long lastNotifAt = Preferences.getLongSetting(R.string.pref_key_last_long_time_no_see_notif, 0);
        // Seconds are scaled to milliseconds for Date, e.g. 1,000 s becomes 1,000,000 ms; a
        // default of 0 maps to the epoch, which is before the cutoff.
        Date lastLeft = new Date(lastLeftAt * 1000);
        Date lastNotif = new Date(lastNotifAt * 1000);
        // The first test compares the raw second values and needs the last leave to be later than
        // the last start, so with both at the default 0 nothing is posted; the last reminder and
        // the last leave must also both be older than the cutoff.
        if (lastStartedAt < lastLeftAt && lastNotif.compareTo(lastWeek) < 0 && lastLeft.compareTo(lastWeek) < 0) {
            Intent launchIntent = new Intent("com.garlano.ituner.NOTIFICATION_LAUNCH_ACTIVITY");
            launchIntent.addCategory(Intent.CATEGORY_DEFAULT);
            launchIntent.setPackage(context.getPackageName());
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            launchIntent.putExtra("ORIGIN", 3);
            // With request code 0 and FLAG_UPDATE_CURRENT, a later PendingIntent for an equal
            // intent replaces this one's extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // nextInt(3) returns 0, 1 or 2, one index per message.
            int index = new Random().nextInt(MESSAGES_RES.length);
            String message = context.getString(MESSAGES_RES[index]);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
            mBuilder.setContentTitle(context.getString(R.string.app_name));
            mBuilder.setContentText(message);
            mBuilder.setAutoCancel(true);
            mBuilder.setContentIntent(pendingIntent);
            mBuilder.setSmallIcon(R.mipmap.ic_launcher);
            // NoAlarmCreatedReceiver also uses id 10, so either reminder replaces the other if it
            // is still showing.
            notificationManager.notify(10, mBuilder.build());

            // This timestamp is written only after posting, and the cutoff check reads it on the
            // next broadcast.
            Preferences.setLongSetting(R.string.pref_key_last_long_time_no_see_notif, Utils.getCurrentTimeInSeconds());
        }
    }
}
