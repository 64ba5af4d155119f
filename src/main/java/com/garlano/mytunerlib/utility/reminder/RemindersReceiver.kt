/*
 * Receives a broadcast carrying a prebuilt Notification, a title and an id, and hands them to
 * NotificationHelper.showNotification. Nothing is passed on when the intent or its NOTIFICATION
 * extra is null.
 */
package com.garlano.mytunerlib.utility.reminder

import android.app.Notification
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import notification.NotificationHelper

class RemindersReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        intent?.let {
            val resultTitle: String? = intent.getStringExtra("TAG")
            // The id falls back to -1 when the NEXTID extra is missing.
            val notificationId: Int = intent.getIntExtra("NEXTID", -1)
            val notification: Notification? = intent.getParcelableExtra("NOTIFICATION")
            val mNotificationHelper: NotificationHelper? = NotificationHelper(context)
            notification?.let {
                mNotificationHelper?.showNotification(resultTitle, notificationId, notification)
            }
        }
    }
}
