package com.garlano.ituner.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.format.DateFormat;
import android.util.Log;

import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.myAlarm.AlarmTimer;
import com.garlano.mytuner.dataprovider.myAlarm.RealmController;

import java.text.Format;
import java.util.Calendar;
import java.util.Set;

/**
 * Broadcast receiver with static scheduling functions for alarms and timers.
 * Use scheduleAlarmForWeek() to set an alarm for an entire week.
 * Use scheduleAlarmOnce() to set an alarm for today or, if the time has already passed, tomorrow.
 */
public class MyAlarmScheduler extends BroadcastReceiver {

    // Intent actions
    private static final String ACTION_ALARM_START = "MyAlarmScheduler.ACTION_ALARM_START";
    private static final String ACTION_ALARM_NOTIF_SHOW = "MyAlarmScheduler.ACTION_ALARM_NOTIF_SHOW";
    private static final String ACTION_ALARM_NOTIF_DISMISS = "MyAlarmScheduler.ACTION_ALARM_NOTIF_DISMISS";

    private static final String ACTION_TIMER_START = "MyAlarmScheduler.ACTION_TIMER_START";
    private static final String ACTION_TIMER_NOTIF_SHOW = "MyAlarmScheduler.ACTION_TIMER_NOTIF_SHOW";
    private static final String ACTION_TIMER_NOTIF_DISMISS = "MyAlarmScheduler.ACTION_TIMER_NOTIF_DISMISS";

    // Intent extras
    private static final String EXTRA_ITEM_TO_PLAY = "MyAlarmScheduler.EXTRA_ITEM_TO_PLAY";
    private static final String EXTRA_WEEK_DAY = "MyAlarmScheduler.EXTRA_WEEK_DAY";
    private static final String EXTRA_CALENDAR = "MyAlarmScheduler.EXTRA_CALENDAR";
    private static final String EXTRA_CANCEL = "MyAlarmScheduler.EXTRA_CANCEL";

    private static final int REQUEST_CODE_ALARM = 2;
    private static final int REQUEST_CODE_TIMER = 4000;
    /**
     * Alarms and timers share this one notification id, so dismissing one clears whichever is
     * showing.
     */
    private static final int NOTIFICATION_ID = 1;
    private static final int REQUEST_CODE_ALARM_NOTIF = 3000;
    private static final int REQUEST_CODE_TIMER_NOTIF = 5000;

    /**
     * Weekday value for one-shot alarms. scheduleAlarm puts 00 in the request code, apart from the
     * weekly alarms' 01 to 07, and leaves -1 in the alarm extra, so the receiver does not re-arm it.
     */
    private static final int SNOOZE_DAY = -1;

    private static void cancelAlarm(Context context , int weekDay , Calendar calendar) {
        scheduleAlarm(context, weekDay , calendar, false, true, "", false);
    }

    private static void cancelTimer(Context context , int weekDay , Calendar calendar) {
        scheduleAlarm(context, weekDay , calendar,  false, true, "", true);
    }

    private static void dismissAlarmNotification(Context context) {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        notificationManager.cancel(NOTIFICATION_ID);
    }

    /**
     * Schedules an alarm in the future.
     *
     * @param weekDay between SUNDAY(1) and SATURDAY(7),
     *                use -1 for a one-shot alarm
     */
    private static void scheduleAlarm(Context context, int weekDay, Calendar calendar, boolean flagNextWeek , String id , boolean timer) {
        scheduleAlarm(context, weekDay, calendar, flagNextWeek, false, id ,timer);
    }

    /**
     * Schedules an alarm in the future, or cancels it.
     *
     * @param weekDay between SUNDAY(1) and SATURDAY(7),
     *                use -1 for a one-shot alarm
     * @param cancel  cancels the alarm instead of scheduling it
     */

    private static void scheduleAlarm(Context context, int weekDay, Calendar calendar, boolean flagNextWeek, boolean cancel, String id , boolean timer) {

        // Initialize calendars
        Calendar alarmCalendar = (Calendar) calendar.clone();
        // Read once so every comparison and the snooze weekday use the same instant.
        Calendar nowCalendar = Calendar.getInstance();

        // Fire the pending intent a week later if specified by flagNextWeek or if the time has already passed
        if (flagNextWeek || alarmCalendar.before(nowCalendar)) {
            // The calendar already sits on the target weekday of the current week, so a weekday
            // whose time has passed moves to the same weekday next week rather than to tomorrow.
            alarmCalendar.add(Calendar.WEEK_OF_YEAR, 1);
        }

        // Set up alarm notification calendar.
        Calendar notificationCalendar = (Calendar) alarmCalendar.clone();
        notificationCalendar.add(Calendar.HOUR_OF_DAY, -1); // Subtract 1 hour from the alarm date

        // If the show notification date is before right now (current date),
        // then shift it to be 9 minutes before the alarm time.
        if (notificationCalendar.before(nowCalendar)) {
            notificationCalendar.add(Calendar.HOUR_OF_DAY, 1);
            notificationCalendar.add(Calendar.MINUTE, -9);
        }

        // Setup alarm  intent
        Intent alarmIntent = new Intent(context, MyAlarmScheduler.class);
        alarmIntent.setAction(!timer?ACTION_ALARM_START:ACTION_TIMER_START);
        // Snooze and one-shot calls pass SNOOZE_DAY. The extra keeps -1, so the receiver,
        // which treats -1 as "no weekday", does not re-arm it.
        alarmIntent.putExtra(EXTRA_WEEK_DAY, weekDay);
        // Calendar is Serializable. The receiver reads it back and uses it as the base for the
        // next occurrence.
        alarmIntent.putExtra(EXTRA_CALENDAR, alarmCalendar);
        alarmIntent.putExtra(EXTRA_ITEM_TO_PLAY, id);
        alarmIntent.putExtra(EXTRA_CANCEL, cancel);

        Intent notificationIntent = new Intent(context, MyAlarmScheduler.class);
        notificationIntent.setAction(!timer?ACTION_ALARM_NOTIF_SHOW:ACTION_TIMER_NOTIF_SHOW);
        notificationIntent.putExtra(EXTRA_WEEK_DAY, weekDay == SNOOZE_DAY ? nowCalendar.get(Calendar.DAY_OF_WEEK) : weekDay);
        notificationIntent.putExtra(EXTRA_CALENDAR, alarmCalendar);
        notificationIntent.putExtra(EXTRA_CANCEL, cancel);

        // Request code is built from the alarm prefix, the week day and the item id
        int requestCode = Integer.parseInt(REQUEST_CODE_ALARM+""+String.format("%02d" , weekDay == SNOOZE_DAY ? 0 : weekDay)+""+id);

        Log.d("alarmCode" , String.valueOf(requestCode));
        Integer.parseInt(id);

        // The request code is "2", then the two-digit weekday, then the id. Weekday 3 with id "15"
        // gives "20315", so 20315. The id must be digits, and the whole string must fit in an int;
        // ids of up to 7 digits always do. With FLAG_UPDATE_CURRENT, a PendingIntent that has the
        // same request code and action is reused, with its extras replaced. Alarm and timer intents
        // differ in action, so they never share one.
        PendingIntent pendingAlarmIntent = PendingIntent.getBroadcast(context, requestCode , alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (pendingAlarmIntent != null) {
            Log.d("Pending", "Alarme já existe");
        }

        // Get the AlarmManager service
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (cancel) {
            // Matching ignores extras. Only the request code, the action and the component must
            // match.
            am.cancel(pendingAlarmIntent);
            dismissAlarmNotification(context);
        } else {
            // Below API 19, set() is exact. From 19 it may be batched, so setExact is used. From
            // 23, Doze would defer setExact, so the allow-while-idle variant is used.
            if (Build.VERSION.SDK_INT < 23) {
                if (Build.VERSION.SDK_INT >= 19) {
                    am.setExact(AlarmManager.RTC_WAKEUP, alarmCalendar.getTimeInMillis(), pendingAlarmIntent);
                } else {
                    am.set(AlarmManager.RTC_WAKEUP, alarmCalendar.getTimeInMillis(), pendingAlarmIntent);
                }
            } else {
                am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmCalendar.getTimeInMillis(), pendingAlarmIntent);
            }
        }
    }

    /**
     * The days set holds weekday numbers as strings, "1" (Sunday) to "7". All seven weekdays are
     * visited, so days not in the set are cancelled. enable false cancels all seven. The one
     * calendar is reused because scheduleAlarm clones it.
     */
    public static void scheduleAlarmForWeek(Context context, Set<String> days, int hour, int minutes, boolean enable, String id) {

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minutes);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        for (int i = 1; i <= 7; i++) {
            // Set the weekday.
            calendar.set(Calendar.DAY_OF_WEEK, i);
            boolean cancel = !days.contains(String.valueOf(i));

            if (!enable) {
                cancel = true;
            }
            // Schedule!
            scheduleAlarm(context, i, calendar, false, cancel, id, false);
        }
    }

    /**
     * Uses a substring test, so "135" means Sunday, Tuesday and Thursday. Separators and digits
     * outside 1 to 7 have no effect.
     */
    public static void scheduleAlarmForWeek(Context context, String days, int hour, int minutes, boolean enable, String id) {

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minutes);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        for (int i = 1; i <= 7; i++) {
            // Set the weekday.
            calendar.set(Calendar.DAY_OF_WEEK, i);
            boolean cancel = !days.contains(String.valueOf(i));


            if (!enable) {
                cancel = true;
            }
            // Schedule!
            scheduleAlarm(context, i, calendar, false, cancel, id, false);
        }
    }

    /**
     * Only weekday `day` is armed, with the timer actions. The other six weekdays are cancelled.
     */
    public static void scheduleTimerForWeek(Context context, int day, int hour, int minutes, int second, boolean enable, String id) {

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minutes);
        calendar.set(Calendar.SECOND, second);
        calendar.set(Calendar.MILLISECOND, 0);
        for (int i = 1; i <= 7; i++) {
            // Set the weekday.
            calendar.set(Calendar.DAY_OF_WEEK, i);
            boolean cancel = day != i;


            if (!enable) {
                cancel = true;
            }
            // Schedule!
            scheduleAlarm(context, i, calendar, false, cancel, id , true);
        }
    }


    /**
     * A time equal to or before now moves to tomorrow. At 22:00, picking 07:00 arms tomorrow at
     * 07:00, once. Because the date is then in the future, scheduleAlarm never adds a week.
     */
    public static void scheduleAlarmOnce(Context context, int hour, int minutes, boolean enable, String id) {

        // Calendar to represent the given time
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minutes);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);



        boolean cancel = !enable;

        // Schedule
        if (calendar.getTimeInMillis() > Calendar.getInstance().getTimeInMillis()) {
            // If the alarm time is in the future (compared to right now),
            // then schedule the alarm
            // to be in the future on the current day.
            scheduleAlarm(context, SNOOZE_DAY, calendar, false, cancel, id, false);
        } else {
            // If the user picked a time in the past (relative to current time),
            // schedule the alarm to be tomorrow (i.e. add 1 day to the Calendar)
            calendar.add(Calendar.DAY_OF_YEAR, 1);
            scheduleAlarm(context, SNOOZE_DAY, calendar, false, cancel, id,false);
        }

    }

    private static void showAlarmNotification(Context context, int weekday, Calendar calendar) {

        Format timeFormat = DateFormat.getTimeFormat(context);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setSmallIcon(R.drawable.ic_status);
        mBuilder.setContentTitle("Next alarm at " + timeFormat.format(calendar.getTime()));
        Intent dismissIntent = new Intent(context, MyAlarmScheduler.class);
        dismissIntent.setAction(ACTION_ALARM_NOTIF_DISMISS);
        dismissIntent.putExtra(EXTRA_WEEK_DAY, weekday);
        dismissIntent.putExtra(EXTRA_CALENDAR, calendar);



        PendingIntent piDismiss = PendingIntent.getBroadcast(context, weekday, dismissIntent, 0);
        mBuilder.addAction(0, "Dismiss", piDismiss);

        // Issue the notification here.
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        notificationManager.notify(
                null,
                NOTIFICATION_ID,
                mBuilder.build());
    }

    /**
     * Fires snoozeSeconds from now, once. Its request code holds 00 rather than a weekday, so the
     * weekly alarms of the same id stay armed.
     */
    public static void snoozeAlarm(Context ctx, int snoozeSeconds ,String id , boolean timer) {
        Calendar snoozeAlarmTime = Calendar.getInstance();
        snoozeAlarmTime.add(Calendar.SECOND, snoozeSeconds);

            scheduleAlarm(ctx, SNOOZE_DAY, snoozeAlarmTime, false, id , timer);

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // -1 means no weekday was sent, and the start and dismiss branches then skip re-arming.
        int weekDay = intent.getIntExtra(EXTRA_WEEK_DAY, -1);
        String id = intent.getStringExtra(EXTRA_ITEM_TO_PLAY);
        Calendar calendar = (Calendar) intent.getSerializableExtra(EXTRA_CALENDAR);
        boolean cancel = intent.getBooleanExtra(EXTRA_CANCEL, false);

        String action = intent.getAction();
        // Intents without an action are ignored.
        if (action == null) {
            return;
        }

        switch (action) {
            case ACTION_ALARM_START:
                dismissAlarmNotification(context);
                Log.d("Alarm", "Alarm Start with " + id);
                // When the alarm fires, the delivered time is normally at or before now, so
                // scheduleAlarm pushes it a week ahead. This keeps the weekly repeat going.
                if (weekDay != -1) {
                    scheduleAlarm(context, weekDay, calendar, false, id, false);
                }
                break;
            case ACTION_ALARM_NOTIF_SHOW:
                if (cancel) {
                    dismissAlarmNotification(context);
                }
                break;
            case ACTION_ALARM_NOTIF_DISMISS:
                dismissAlarmNotification(context);
                cancelAlarm(context, weekDay , calendar);
                // flagNextWeek adds a week even when the stored time is still ahead, which skips
                // the occurrence the user dismissed.
                if (weekDay != -1)
                    scheduleAlarm(context, weekDay, calendar, true, id,false);
                break;

            case ACTION_TIMER_START:
                dismissAlarmNotification(context);
                Log.d("Timer", "Timer Start with " + id);
                AlarmTimer alarmTimer = RealmController.getInstance().getTimer(String.valueOf(id));
                Calendar calendarRun = Calendar.getInstance();
                calendarRun.set(Calendar.HOUR_OF_DAY, alarmTimer.getmTimeHour());
                calendarRun.set(Calendar.MINUTE, alarmTimer.getmTimeMinute());
                calendarRun.set(Calendar.SECOND, alarmTimer.getmTimeSecond());
                calendarRun.getTimeInMillis();

                // Timers re-arm weekly the same way as alarms.
                if (weekDay != -1) {
                    scheduleAlarm(context, weekDay, calendar, false,id, true);
                }
                break;

            case ACTION_TIMER_NOTIF_SHOW:
                if (cancel) {
                    dismissAlarmNotification(context);
                }
                break;

            case ACTION_TIMER_NOTIF_DISMISS:
                dismissAlarmNotification(context);
                cancelTimer(context, weekDay , calendar);
                if (weekDay != -1)
                    scheduleAlarm(context, weekDay, calendar, true, id, true);
                break;

            default:
                break;
        }
    }
}
