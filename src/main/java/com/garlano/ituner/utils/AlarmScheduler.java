/*
 * Schedules a repeating weekly alarm for each chosen weekday and a one-off ten-minute snooze, each
 * with a heads-up notification before it, and also receives the broadcasts it sets up.
 * scheduleAlarmForWeek and snoozeAlarm both go through the private scheduleAlarm, which arms two
 * RTC_WAKEUP broadcasts aimed back at this receiver: one starts the alarm and one shows the
 * notification. onReceive dispatches on the action. Starting the alarm sends a media command and
 * re-arms the next week. Dismissing from the notification cancels this occurrence and re-arms the
 * next week.
 */
package com.garlano.ituner.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.garlano.ituner.media.service.MediaServiceCommandHelper;
import com.garlano.itunerlib.R;

import java.text.Format;
import java.util.Calendar;
import java.util.Set;

public class AlarmScheduler extends BroadcastReceiver {

    /**
     * Actions that onReceive dispatches on; every PendingIntent built here targets this same
     * receiver class.
     */
    private static final String ACTION_ALARM_START = "AlarmScheduler.ACTION_ALARM_START";
    private static final String ACTION_ALARM_NOTIF_DISMISS = "AlarmScheduler.ACTION_ALARM_NOTIF_DISMISS";
    private static final String ACTION_ALARM_NOTIF_SHOW = "AlarmScheduler.ACTION_ALARM_NOTIF_SHOW";

    /**
     * Extras carried by the broadcasts: the Calendar weekday constant (or SNOOZE_DAY), the alarm
     * time as a serialized Calendar, and whether the intent was built for a cancellation.
     */
    private static final String EXTRA_WEEK_DAY = "AlarmScheduler.EXTRA_WEEK_DAY";
    private static final String EXTRA_CALENDAR = "AlarmScheduler.EXTRA_CALENDAR";
    private static final String EXTRA_CANCEL = "AlarmScheduler.EXTRA_CANCEL";

    /**
     * Base request codes for the two PendingIntent families; adding the weekday gives each day its
     * own slot, e.g. Monday (2) yields 4098 for the alarm and 8194 for its notification, and
     * snooze (-1) yields 4095 and 8191, so the two ranges never overlap.
     */
    private static final int REQUEST_CODE_ALARM = 1 << 12;
    private static final int REQUEST_CODE_ALARM_NOTIF = 1 << 13;
    /**
     * One shared id, so a new notification replaces the previous one and a single cancel clears
     * whichever is showing.
     */
    private static final int NOTIFICATION_ID = 1;
    /**
     * Weekday value that marks a one-off snooze; onReceive never reschedules alarms carrying it.
     */
    private static final int SNOOZE_DAY = -1;

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing weekday extra reads as a snooze; the Calendar is the alarm time stored when
        // scheduling.
        int weekDay = intent.getIntExtra(EXTRA_WEEK_DAY, SNOOZE_DAY);
        Calendar calendar = (Calendar) intent.getSerializableExtra(EXTRA_CALENDAR);
        boolean shouldCancel = intent.getBooleanExtra(EXTRA_CANCEL, false);

        String action = intent.getAction();
        if (action != null) {
            switch (action) {
                case ACTION_ALARM_START:
                    // Clears the heads-up notification before the alarm plays.
                    dismissAlarmNotification(context);
                    MediaServiceCommandHelper.issueAlarmCommand(context);

                    // Weekly alarms re-arm from the same stored time, which scheduleAlarm moves a
                    // week ahead once that time has passed.
                    if (weekDay != SNOOZE_DAY) {
                        scheduleAlarm(context, weekDay, calendar, false); // Reschedule for next week
                    }
                    break;
                case ACTION_ALARM_NOTIF_SHOW:
                    // A broadcast flagged for cancellation only clears the notification instead of
                    // posting it.
                    if (shouldCancel) {
                        dismissAlarmNotification(context);
                    } else {
                        showAlarmNotification(context, weekDay, calendar);
                    }
                    break;
                // Dismissed from the notification: both pending broadcasts for this day are
                // cancelled, then weekly alarms are re-armed with forceFuture so this occurrence
                // is skipped even though its time is still ahead.
                case ACTION_ALARM_NOTIF_DISMISS:
                    dismissAlarmNotification(context);
                    cancelAlarm(context, weekDay, calendar);

                    if (weekDay != SNOOZE_DAY) {
                        scheduleAlarm(context, weekDay, calendar, true); // Reschedule for next week
                    }
                    break;
            }
        }
    }

    /**
     * One-off alarm ten minutes from now under SNOOZE_DAY, so its request codes stay apart from
     * the weekday ones and it is not repeated.
     */
    public static void snoozeAlarm(Context context) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, 10);
        scheduleAlarm(context, SNOOZE_DAY, calendar, false);
    }

    /**
     * One Calendar fixed at hourOfDay:minute:00.000 is moved through all seven days of the current
     * week; scheduleAlarm clones it, so changing it between iterations is harmless. A day is armed
     * only when selectDaysOnly is true and activeDays holds its Calendar number as a string ("1"
     * Sunday to "7" Saturday); every other day is cancelled, so selectDaysOnly false cancels all
     * seven.
     */
    public static void scheduleAlarmForWeek(Context context, Set<String> activeDays, int hourOfDay, int minute, boolean selectDaysOnly) {
        Calendar calendarAlarm = Calendar.getInstance();
        calendarAlarm.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendarAlarm.set(Calendar.MINUTE, minute);
        calendarAlarm.set(Calendar.SECOND, 0);
        calendarAlarm.set(Calendar.MILLISECOND, 0);

        for (int i = Calendar.SUNDAY; i <= Calendar.SATURDAY; i++) {
            calendarAlarm.set(Calendar.DAY_OF_WEEK, i);
            boolean cancel = !(activeDays.contains(String.valueOf(i)) && selectDaysOnly);
            scheduleAlarm(context, i, calendarAlarm, false, cancel);
        }
    }

    /**
     * Arm-only variant; it never cancels.
     */
    private static void scheduleAlarm(Context context, int weekDay, Calendar calendar, boolean forceFuture) {
        scheduleAlarm(context, weekDay, calendar, forceFuture, false);
    }

    /**
     * Builds the alarm and notification broadcasts for one weekday and either registers or cancels
     * both. It works on a clone, so the caller's Calendar is left unchanged.
     */
    private static void scheduleAlarm(Context context, int weekDay, Calendar calendar, boolean forceFuture, boolean shouldCancel) {
        Calendar calendarAlarm = (Calendar) calendar.clone();
        Calendar now = Calendar.getInstance();
        // Only schedule future alarms (for this week or the next nearest)
        if (forceFuture || calendarAlarm.before(now)) {
            calendarAlarm.add(Calendar.WEEK_OF_YEAR, 1); // Schedule for next week
        }
        // Get notification time (1 hour before the alarm)
        // (or 9 minutes before if that hour has already started)
        Calendar calendarAlarmNotif = (Calendar) calendarAlarm.clone();
        calendarAlarmNotif.add(Calendar.HOUR_OF_DAY, -1);
        // E.g. for a 07:30 alarm set at 07:00, 06:30 is already past, so the notification is set
        // for 07:21.
        if (calendarAlarmNotif.before(now)) {
            calendarAlarmNotif.add(Calendar.HOUR_OF_DAY, 1);
            calendarAlarmNotif.add(Calendar.MINUTE, -9);
        }

        Intent intentAlarm = new Intent(context, AlarmScheduler.class);
        intentAlarm.setAction(ACTION_ALARM_START);
        intentAlarm.putExtra(EXTRA_WEEK_DAY, weekDay);
        // The week-adjusted time is stored, so a reschedule from onReceive starts from this
        // occurrence.
        intentAlarm.putExtra(EXTRA_CALENDAR, calendarAlarm);
        intentAlarm.putExtra(EXTRA_CANCEL, shouldCancel);

        Intent intentAlarmNotif = new Intent(context, AlarmScheduler.class);
        intentAlarmNotif.setAction(ACTION_ALARM_NOTIF_SHOW);
        intentAlarmNotif.putExtra(EXTRA_WEEK_DAY, weekDay);
        // Carries the alarm time, not the notification time, so the notification title shows when
        // the alarm will ring.
        intentAlarmNotif.putExtra(EXTRA_CALENDAR, calendarAlarm);
        intentAlarmNotif.putExtra(EXTRA_CANCEL, shouldCancel);

        // FLAG_CANCEL_CURRENT replaces any PendingIntent with the same request code, dropping
        // stale extras. The cancel branch relies on these new intents matching the registered ones
        // by action, component and request code, because extras are not compared.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                REQUEST_CODE_ALARM + weekDay, intentAlarm, PendingIntent.FLAG_CANCEL_CURRENT);

        PendingIntent pendingIntentNotif = PendingIntent.getBroadcast(context,
                REQUEST_CODE_ALARM_NOTIF + weekDay, intentAlarmNotif, PendingIntent.FLAG_CANCEL_CURRENT);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Cancelling also clears any notification showing, since all of them share
        // NOTIFICATION_ID.
        if (shouldCancel) {
            alarmManager.cancel(pendingIntent);
            alarmManager.cancel(pendingIntentNotif);
            dismissAlarmNotification(context);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendarAlarm.getTimeInMillis(), pendingIntent);
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendarAlarmNotif.getTimeInMillis(), pendingIntentNotif);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendarAlarm.getTimeInMillis(), pendingIntent);
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendarAlarmNotif.getTimeInMillis(), pendingIntentNotif);
        }
    }

    private static void cancelAlarm(Context context, int weekDay, Calendar calendar) {
        scheduleAlarm(context, weekDay, calendar, false, true);
    }

    /**
     * Posts the heads-up with the alarm time in the device's time format, plus a Dismiss action
     * that broadcasts ACTION_ALARM_NOTIF_DISMISS with the same weekday and time.
     */
    private static void showAlarmNotification(Context context, int weekDay, Calendar calendar) {
        Format timeFormat = android.text.format.DateFormat.getTimeFormat(context);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.ic_status);
        builder.setContentTitle("Next alarm at " + timeFormat.format(calendar.getTime()));

        Intent intent = new Intent(context, AlarmScheduler.class);
        intent.setAction(ACTION_ALARM_NOTIF_DISMISS);
        intent.putExtra(EXTRA_WEEK_DAY, weekDay);
        intent.putExtra(EXTRA_CALENDAR, calendar);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, weekDay, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        builder.addAction(0, "Dismiss", pendingIntent);

        NotificationManagerCompat.from(context).notify(null, NOTIFICATION_ID, builder.build());
    }

    private static void dismissAlarmNotification(Context context) {
        NotificationManagerCompat.from(context).cancel(NOTIFICATION_ID);
    }
}
