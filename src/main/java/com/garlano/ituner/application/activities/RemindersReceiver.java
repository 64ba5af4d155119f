/*
 * Posts a prebuilt `Notification` carried in the broadcast's `NOTIFICATION` extra, using the `TAG`
 * and `NEXTID` extras as tag and id. A later post with the same pair therefore replaces the
 * earlier notification.
 */
package com.garlano.ituner.application.activities;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import com.garlano.ituner.MyApplication;

public class RemindersReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("REMINDERSRECEIVER", "ALARM SEQUENCE RUNNED...");
        String tagId = intent.getStringExtra("TAG");
        // Falls back to id -1 when the extra is absent.
        int notificationId = intent.getIntExtra("NEXTID", -1);
        Notification notification = (Notification) intent.getParcelableExtra("NOTIFICATION");
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(MyApplication.getInstance().getApplicationContext());
        notificationManager.notify(tagId, notificationId, notification);
    }
}
