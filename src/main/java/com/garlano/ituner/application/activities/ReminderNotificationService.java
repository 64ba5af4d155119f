/*
 * Posts a reminder notification for a radio station from the extras of an incoming intent, then
 * updates the stored reminder. Tapping the notification opens `SplashActivity` with the station
 * id. The station image is fetched synchronously with Picasso as the large icon, which is allowed
 * because `IntentService` runs `onHandleIntent` on a worker thread. Afterwards the reminder row
 * keyed by the `NEXTID` value is loaded, and `ReminderManager` either deletes it (one-time
 * reminder) or schedules its next occurrence.
 */
package com.garlano.ituner.application.activities;

import android.app.IntentService;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.utils.Utils;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.db.greendao.GDAOReminder;
import com.garlano.mytuner.dataprovider.db.objects.Reminder;
import com.squareup.picasso.Picasso;

import java.io.IOException;

public class ReminderNotificationService extends IntentService {

    /**
     * Reassigned at the start of every handled intent.
     */
    private NotificationManagerCompat notificationManager;

    /**
     * The system needs this no-argument constructor to create the service; the name labels the
     * worker thread.
     */
    public ReminderNotificationService() {
        super("ReminderNotificationService");
    }

    public ReminderNotificationService(String name) {
        super(name);
    }



    @Override
    protected void onHandleIntent(Intent intent) {

        notificationManager = NotificationManagerCompat.from(MyApplication.getInstance().getApplicationContext());
        // `NEW_TASK` is required when starting an activity from the application context;
        // `CLEAR_TASK` discards the existing task so the app restarts at the splash screen.
        Intent notificationIntent = new Intent(MyApplication.getInstance().getApplicationContext(), SplashActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        long radioId = intent.getLongExtra("RADIOID", -1L);
        notificationIntent.putExtra("RADIOID", radioId);
        String radioImageUrl = intent.getStringExtra("RADIOIMAGEURL");
        String radioTitle = intent.getStringExtra("RADIOTITLE");
        String radioSubtitle = intent.getStringExtra("RADIOSUBTITLE");
        String tagId = intent.getStringExtra("TAG");
        // `NEXTID` serves both as the notification id and as the database key of the reminder; it
        // defaults to -1 when missing.
        int notificationId = intent.getIntExtra("NEXTID", -1);

        // With no `STARTTIME` extra, the notification timestamp falls back to the current time.
        long reminderStartTime = intent.getLongExtra("STARTTIME", System.currentTimeMillis());

        // Every reminder uses request code 2121. PendingIntent matching ignores extras, so
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with this RADIOID.
        PendingIntent notificationPendingIntent = PendingIntent.getActivity(MyApplication.getInstance().getApplicationContext(), 2121, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The notification is shown without a large icon when the station image cannot be loaded
        Bitmap largeNotificationImage = null;
        // `get()` blocks until the image is loaded or fails.
        try {
            largeNotificationImage = Picasso.with(MyApplication.getInstance().getApplicationContext()).load(radioImageUrl).get();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // On Android 8 and later the notification is only shown if a channel with this id is
        // registered.
        Notification notification = new NotificationCompat.Builder(MyApplication.getInstance().getApplicationContext(), "com.garlano.itunerfree.CHANNEL_NOTIFICATIONS_REMINDER_PROGRAMEVENTS")
                .setContentIntent(notificationPendingIntent)
                .setContentTitle(radioTitle)
                .setContentText(radioSubtitle)
                .setColor(MyApplication.getInstance().getResources().getColor(R.color.mytuner_main_color))
                .setShowWhen(true)
                .setWhen(reminderStartTime)
                .setColorized(true)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setLargeIcon(largeNotificationImage)
                .build();

        // With notifications disabled nothing is posted, but the reminder below is still deleted
        // or rescheduled.
        if (notificationManager.areNotificationsEnabled()) {
            notificationManager.notify(tagId, notificationId, notification);
        }

        // Reminder rows are keyed by the notification id as a string; for example, `NEXTID` 7
        // loads key "7".
        GDAOReminder gdaoReminder = MyApplication.getInstance().getDaoSession().getGDAOReminderDao().load(String.valueOf(notificationId));
        Reminder reminder = new Reminder(gdaoReminder);

        if (Utils.isOneTimeReminder(reminder)){
            ReminderManager.getInstance().deleteProgramReminder(reminder);
        }else {
            ReminderManager.getInstance().scheduleNextReminder(reminder);
        }
    }
}
