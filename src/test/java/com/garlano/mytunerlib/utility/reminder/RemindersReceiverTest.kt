/*
 * Builds a reminder notification and the intent its alarm would carry, hands the intent straight
 * to RemindersReceiver.onReceive and reads the notification back from Robolectric's shadow
 * NotificationManager.
 */
package com.garlano.mytunerlib.utility.reminder

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The alarm of a scheduled reminder delivers its notification to RemindersReceiver, which shows it.
 */
@RunWith(RobolectricTestRunner::class)
class RemindersReceiverTest {


    @Test
    fun aDueReminderShowsItsNotification() {
        val context = RuntimeEnvironment.getApplication()
        val notification = NotificationCompat.Builder(context, "reminders")
            .setSmallIcon(android.R.drawable.ic_popup_reminder)
            .setContentTitle("Morning Show starts")
            .build()
        // The TAG and NEXTID extras must match the tag "radio-1" and id 7 that the lookup below
        // uses.
        val intent = Intent(context, RemindersReceiver::class.java)
            .putExtra("TAG", "radio-1").putExtra("NEXTID", 7).putExtra("NOTIFICATION", notification)

        RemindersReceiver().onReceive(context, intent)

        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The lookup is by the tag and id from the intent's extras.
        val shown = shadowOf(manager).getNotification("radio-1", 7)
        assertEquals("Morning Show starts", shown.extras.getString(NotificationCompat.EXTRA_TITLE))
    }
}
