/*
 * Schedules a Monday 7:30 alarm through AlarmScheduler and finds it among the alarm manager's
 * scheduled alarms by its start action. It checks the alarm's day and time, then hands the alarm's
 * saved intent to a new AlarmScheduler's receiver, as if the alarm had fired. The test passes once
 * MediaService is started with the alarm command, which it waits for by polling.
 */
package com.garlano.ituner.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.garlano.ituner.media.service.MediaService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.Set;

/** The radio alarm set for a weekday goes off at its time and starts the player with the alarm command. */
@RunWith(RobolectricTestRunner.class)
public class AlarmSchedulerTest {

    @Test
    public void aMondayAlarmStartsThePlayerAtItsTime() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Days go in as Calendar day-of-week numbers written as strings; here the set holds only
        // Monday.
        AlarmScheduler.scheduleAlarmForWeek(context, Set.of(String.valueOf(Calendar.MONDAY)), 7, 30, true);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm monday = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // Other alarms the scheduler may set are skipped by their action; if several carry the
            // start action, the last one wins.
            if ("AlarmScheduler.ACTION_ALARM_START".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) monday = alarm;
        }
        assertNotNull(monday);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(monday.triggerAtTime);
        assertEquals(Calendar.MONDAY, at.get(Calendar.DAY_OF_WEEK));
        // Hour and minute are compared as minutes since midnight: 7 * 60 + 30 = 450, so both must
        // match.
        assertEquals(7 * 60 + 30, at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE));

        new AlarmScheduler().onReceive(context, shadowOf(monday.operation).getSavedIntent());
        Intent started = null;
        // Up to 100 polls 20 ms apart, about 2 seconds, for the service start.
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(20);
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertNotNull(started);
        assertEquals(MediaService.class.getName(), started.getComponent().getClassName());
        assertEquals("ALARM", started.getStringExtra("NOTIFICATION_COMMAND"));
    }
}
