/*
 * Schedules a weekly or one-off wake-up alarm through AlarmManager, along with a reminder
 * notification shortly before it, and handles the broadcasts those alarms fire. scheduleWeekdays
 * and scheduleNextOccurrence work out the target time and hand it to scheduleAlarm. scheduleAlarm
 * arms or cancels two alarm-clock broadcasts, and both come back to onReceive in this class. When
 * the main alarm fires, onReceive opens AlarmActivity and, for a weekday alarm, passes the time
 * that just fired back to scheduleAlarm so it rolls on by a week. requestOverlayPermission
 * separately asks the user to let the app draw over other apps.
 */
package com.garlano.mytunerlib.utility.alarm

import android.app.Activity
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.ui.activities.AlarmActivity
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import java.util.Calendar
import java.util.TimeZone
import javax.inject.Inject

/**
 * Holds no state, so the instance the system creates for each broadcast can run the same
 * scheduling methods as an injected one.
 */
class AlarmScheduler @Inject constructor() : BroadcastReceiver() {

    fun cancelAlarmNotification(context: Context) {
        // Every reminder uses the null tag and id 1, so only one is shown at a time and this
        // clears whichever it is.
        NotificationManagerCompat.from(context).cancel(null, 1)
    }

    fun scheduleAlarm(context: Context, weekDay: Int, calendar: Calendar, cancel: Boolean) {
        // Works on a copy, so the caller's calendar, which scheduleWeekdays keeps changing in its
        // loop, is left alone.
        val nextAlarm = calendar.clone() as Calendar
        val now = Calendar.getInstance()

        // A time already past moves one week on. This is how a re-armed alarm from onReceive rolls
        // forward: Monday 07:30 that just fired becomes next Monday 07:30.
        if (nextAlarm.before(now)) {
            nextAlarm.add(Calendar.WEEK_OF_YEAR, 1)
        }

        // The reminder is shown an hour ahead, or 9 minutes ahead if that hour has already begun
        val notifCalendar = nextAlarm.clone() as Calendar
        // Example: alarm at 07:30 and now 06:45; 06:30 is already past, so the reminder is set for
        // 07:21.
        notifCalendar.add(Calendar.HOUR_OF_DAY, -1)
        if (notifCalendar.before(now)) {
            notifCalendar.add(Calendar.HOUR_OF_DAY, +1)
            notifCalendar.add(Calendar.MINUTE, -9)
        }

        val alarmIntent = Intent(context, AlarmScheduler::class.java)
        alarmIntent.action = "ACTION_ALARM_START"
        alarmIntent.putExtra("EXTRA_WEEK_DAY", weekDay)
        // Both intents carry the final alarm time, so onReceive can show it in the reminder and
        // re-arm from it.
        alarmIntent.putExtra("EXTRA_CALENDAR", nextAlarm)
        alarmIntent.putExtra("EXTRA_CANCEL", cancel)

        val infoIntent = Intent(context, AlarmScheduler::class.java)
        infoIntent.action = "ACTION_ALARM_NOTIFICATION_SHOW"
        infoIntent.putExtra("EXTRA_WEEK_DAY", weekDay)
        infoIntent.putExtra("EXTRA_CALENDAR", nextAlarm)
        infoIntent.putExtra("EXTRA_CANCEL", cancel)

        val PendingIntentRequestAlarmCode = 4096

        val PendingIntentRequestNotifCode = 8192
        // Request codes are the base plus the weekday, so Monday (2) uses 4098 and 8194 and each
        // day's pair stays apart. FLAG_CANCEL_CURRENT replaces any earlier pending intent for the
        // same day.
        val alarmPendingIntent = PendingIntent.getBroadcast(
            context, PendingIntentRequestAlarmCode + weekDay,
            alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val infoPendingIntent = PendingIntent.getBroadcast(
            context, PendingIntentRequestNotifCode + weekDay,
            infoIntent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // If the service is missing, nothing is scheduled or cancelled.
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager
        alarmManager?.let {
            if (cancel) {
                alarmManager.cancel(alarmPendingIntent)
                alarmManager.cancel(infoPendingIntent)

                cancelAlarmNotification(context)
            } else {
                android.util.Log.e("ALARM", "scheduled for " + nextAlarm)
                // setAlarmClock fires at the exact time even in idle mode, and the system treats
                // it as the user's next alarm clock.
                alarmManager.setAlarmClock(AlarmManager.AlarmClockInfo(nextAlarm.timeInMillis, alarmPendingIntent), alarmPendingIntent)
                alarmManager.setAlarmClock(AlarmManager.AlarmClockInfo(notifCalendar.timeInMillis, infoPendingIntent), infoPendingIntent)
            }
        }
    }

    /**
     * selectedWeekDays holds Calendar day numbers as strings, from "1" (Sunday) to "7" (Saturday).
     */
    fun scheduleWeekdays(context: Context, selectedWeekDays: Set<String>, hour: Int, minute: Int, track: Boolean) {
        val nextAlarm = Calendar.getInstance()
        nextAlarm.set(Calendar.HOUR_OF_DAY, hour)
        nextAlarm.set(Calendar.MINUTE, minute)
        nextAlarm.set(Calendar.SECOND, 0)
        nextAlarm.set(Calendar.MILLISECOND, 0)

        if (track) {
            MyTunerApp.getInstance().analyticsManager.trackEvent("SET_ALARM", null)
        }

        // Visits all seven days: selected days are armed and the rest cancelled, and track false
        // cancels every day.
        for (i in 1..7) {
            val day = i
            // Reuses the same calendar for each day; scheduleAlarm copies it and moves a day that
            // has already passed into next week.
            nextAlarm.set(Calendar.DAY_OF_WEEK, day)
            val cancelAlarm = !selectedWeekDays.contains(day.toString()) || !track
            scheduleAlarm(context, day, nextAlarm, cancelAlarm)
        }
    }

    /**
     * Sets a one-off alarm for the next time hour:minute comes round; track false cancels it
     * instead.
     */
    fun scheduleNextOccurrence(context: Context, hour: Int, minute: Int, track: Boolean) {
        val nextAlarm = Calendar.getInstance(TimeZone.getDefault())

        val nowHour = nextAlarm.get(Calendar.HOUR_OF_DAY)
        val nowMin = nextAlarm.get(Calendar.MINUTE)

        // Example: at 14:20, a time of 14:20 or 09:00 moves to tomorrow, while 14:21 stays today.
        if (hour < nowHour) {
            // Adding to DAY_OF_WEEK moves the date on by one day, across month and year ends.
            nextAlarm.add(Calendar.DAY_OF_WEEK, 1)
        } else if (hour == nowHour && minute <= nowMin) {
            nextAlarm.add(Calendar.DAY_OF_WEEK, 1)
        }

        if (track) {
            MyTunerApp.getInstance().analyticsManager.trackEvent("SET_ALARM", null)
        }

        nextAlarm.set(Calendar.HOUR_OF_DAY, hour)
        nextAlarm.set(Calendar.MINUTE, minute)

        nextAlarm.set(Calendar.SECOND, 0)
        nextAlarm.set(Calendar.MILLISECOND, 0)

        // Week day -1, as for a snooze, so the alarm is not re-armed once it goes off.
        scheduleAlarm(context, -1, nextAlarm, !track)
    }

    /**
     * Acts only on Android 6.0 and later, and only when the app may not yet draw over other apps.
     * It then shows a dialog whose positive button opens the system overlay settings page for this
     * package.
     */
    fun requestOverlayPermission(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(activity)) {
                val title = activity.resources.getString(R.string.TRANS_PREF_ALARM)
                val msg = activity.resources.getString(R.string.TRANS_DRAW_OVER_MESSAGE)

                val packageName = MyTunerApp.getInstance().packageName

                val dialog = AlertDialog.Builder(activity)
                dialog.setTitle(title)
                dialog.setMessage(msg)

                dialog.setPositiveButton(activity.resources.getString(R.string.TRANS_GENERAL_GO_TO_SETTINGS)
                ) { dialog, _ ->
                    val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:$packageName"))
                    activity.startActivity(intent)
                    dialog.dismiss()
                }
                dialog.setNegativeButton(activity.resources.getString(R.string.TRANS_GENERAL_CANCEL)) { dialog, _ ->
                    dialog.dismiss()
                }
                dialog.create().show()
            }
        }
    }

    /**
     * Every extra has a default, so an intent without them gives weekDay -1, a null calendar and
     * cancel false.
     */
    override fun onReceive(context: Context, intent: Intent) {
        val weekDay = intent.getIntExtra("EXTRA_WEEK_DAY", -1)
        val calendar = intent.getSerializableExtra("EXTRA_CALENDAR") as? Calendar
        val cancel = intent.getBooleanExtra("EXTRA_CANCEL", false)

        when(intent.action) {
            "ACTION_ALARM_START" -> {
                cancelAlarmNotification(context)

                val i = Intent(context, AlarmActivity::class.java)
                // A receiver has no activity task, so NEW_TASK is needed to start an activity from
                // it.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(i)

                // One-off alarms (weekDay -1) end here. Weekly ones pass the time that just fired,
                // which scheduleAlarm pushes one week on.
                if (weekDay != -1 && calendar != null) {
                    scheduleAlarm(context, weekDay, calendar, false)
                }
            }
            "ACTION_ALARM_NOTIFICATION_SHOW" -> {
                if (cancel) {
                    cancelAlarmNotification(context)
                } else if (calendar != null) {
                    // Follows the device's 12- or 24-hour setting.
                    val sdf = android.text.format.DateFormat.getTimeFormat(context)

                    val builder = NotificationCompat.Builder(context, "DEFAULT_NOTIFICATION_CHANNEL")
                    builder.setSmallIcon(R.drawable.ic_status)
                    builder.setContentText("Next alarm at ${sdf.format(calendar.time)}")

                    val dismissIntent = Intent(context, AlarmScheduler::class.java)
                    dismissIntent.action = "ACTION_ALARM_NOTIFICATION_DISMISS"
                    dismissIntent.putExtra("EXTRA_WEEK_DAY", weekDay)
                    dismissIntent.putExtra("EXTRA_CALENDAR", calendar)
                    // Sends the dismiss action back to this receiver, with the weekday as the
                    // request code.
                    val dismissPendingIntent = PendingIntent.getBroadcast(context, weekDay,
                        dismissIntent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                    builder.addAction(0, "Dismiss", dismissPendingIntent)

                    NotificationManagerCompat.from(context).notify(null, 1, builder.build())
                }
            }
            "ACTION_ALARM_NOTIFICATION_DISMISS" -> {

            }
            else -> {}
        }
    }
}
