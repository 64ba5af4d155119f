/*
 * Stores two enabled Monday 6:45 alarms in Realm, one of them marked demo, then sends the boot
 * broadcast. It checks that only the non-demo alarm is armed, with its id and time. It then moves
 * the fired intent's calendar back one week and passes the intent to MyAlarmScheduler's receiver,
 * expecting the alarm to be armed again one week after that time. A second test arms an alarm with
 * no repeat days straight through ReScheduleAlarm and checks that firing it leaves no start alarm
 * behind. Both tests count alarms through starts, which keeps only alarms carrying the start
 * action.
 */
package com.garlano.ituner.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.garlano.mytuner.dataprovider.myAlarm.Alarm;
import com.garlano.mytuner.dataprovider.myAlarm.RealmController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** After a reboot the stored alarms (not the demo ones) are armed again, and one that goes off is armed for next week. */
@RunWith(RobolectricTestRunner.class)
public class ReScheduleAlarmTest {

    @Test
    public void bootRearmsStoredAlarmsAndAFiredAlarmRepeatsWeekly() {
        Context context = RuntimeEnvironment.getApplication();
        RealmController.getInstance().getRealm().copyToRealm(alarm("7", false));
        // Ids 7 and 8 share day and time; only alarm 8 is a demo, so it must not be armed.
        RealmController.getInstance().getRealm().copyToRealm(alarm("8", true));

        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling the main looper lets the boot receiver run before the alarm manager is read.
        shadowOf(Looper.getMainLooper()).idle();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        List<ShadowAlarmManager.ScheduledAlarm> starts = starts(alarms);
        assertEquals(1, starts.size());
        Intent fired = shadowOf(starts.get(0).operation).getSavedIntent();
        assertEquals("7", fired.getStringExtra("MyAlarmScheduler.EXTRA_ITEM_TO_PLAY"));
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(starts.get(0).triggerAtTime);
        assertEquals(Calendar.MONDAY, at.get(Calendar.DAY_OF_WEEK));
        assertEquals(6 * 60 + 45, at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE));

        // The receiver computes the next time from this calendar extra, so moving it back a week
        // checks the weekly step from a known point.
        Calendar past = (Calendar) fired.getSerializableExtra("MyAlarmScheduler.EXTRA_CALENDAR");
        past.add(Calendar.WEEK_OF_YEAR, -1);
        fired.putExtra("MyAlarmScheduler.EXTRA_CALENDAR", past);
        new MyAlarmScheduler().onReceive(context, fired);
        starts = starts(alarms);
        // Still exactly one start alarm: the rearmed alarm does not sit beside a second copy.
        assertEquals(1, starts.size());
        // A calendar week can differ from 7 × 24 hours by an hour across a daylight-saving change,
        // hence the one-hour tolerance.
        assertEquals(past.getTimeInMillis() + 7L * 24 * 3600 * 1000, starts.get(0).triggerAtTime, 3600 * 1000);
    }

    /** A stored alarm without repeat days goes off once: firing it arms nothing again. */
    @Test
    public void aOneTimeAlarmGoesOffOnlyOnce() {
        ReScheduleAlarm boot = new ReScheduleAlarm();
        // mContext is set by hand because no broadcast delivers a context here.
        boot.mContext = RuntimeEnvironment.getApplication();
        boot.reScheduleAlarm("", 6, 45, "9", true);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) boot.mContext.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, starts(alarms).size());

        alarms.fireAlarm(starts(alarms).get(0));
        // fireAlarm sends the pending intent; idling lets the receiver handle it before the count.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, starts(alarms).size());
    }

    /**
     * Builds an enabled alarm repeating on Monday at 6:45 with the given id and demo flag.
     */
    private static Alarm alarm(String id, boolean demo) {
        Alarm alarm = new Alarm();
        alarm.setId(id);
        alarm.setmEnable(true);
        alarm.setmTimeHour(6);
        alarm.setmTimeMinute(45);
        alarm.setmRepeatDays(String.valueOf(Calendar.MONDAY));
        alarm.setmIsDemo(demo);
        return alarm;
    }

    private static List<ShadowAlarmManager.ScheduledAlarm> starts(ShadowAlarmManager alarms) {
        List<ShadowAlarmManager.ScheduledAlarm> result = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if ("MyAlarmScheduler.ACTION_ALARM_START".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) result.add(alarm);
        }
        return result;
    }
}
