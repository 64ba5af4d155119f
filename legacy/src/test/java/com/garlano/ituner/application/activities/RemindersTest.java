/*
 * Tests reminders against the stub server and a freshly initialised database, both set up before
 * each test. Alarms are observed through Robolectric's shadow AlarmManager: scheduled and
 * armedReminders idle the main looper and sleep in rounds until the app's background work has set
 * the wanted alarms, then read each alarm's saved intent. A programme reminder is fired by calling
 * RemindersReceiver by hand and checked in the notification manager. A team calendar subscription
 * is checked through the reminders ReminderManager keeps for it, and added or deleted reminders
 * are checked by which uncancelled alarms remain.
 */
package com.garlano.ituner.application.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.garlano.ituner.LegacyTestProcess;
import com.garlano.ituner.MyApplication;
import com.garlano.ituner.application.services.SubscribedCalendarSyncService;
import com.garlano.mytuner.dataprovider.api.APIEvent;
import com.garlano.mytuner.dataprovider.api.RadioCalendarSubscription;
import com.garlano.mytuner.dataprovider.db.DatabaseManager;
import com.garlano.mytuner.dataprovider.db.objects.Radio;
import com.garlano.mytuner.dataprovider.db.objects.Reminder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import stubserver.StubServer;

/** Reminders of a station's programmes, and event reminders from a subscribed team calendar. */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest {
    private Context context;
    /**
     * The station with id 1002 in the fresh database, used as the station of the event reminders
     * the tests add directly.
     */
    private Radio news;

    /**
     * Runs before each test: it starts the stub server, reinitialises the database, and drops the
     * calendars the subscriptions manager singleton kept from an earlier test.
     */
    @Before
    public void serverAndDatabase() throws Exception {
        StubServer.start(0);
        context = RuntimeEnvironment.getApplication();
        // Clearing the initialised flag first makes InitializeDB set up this test's database
        // instead of keeping an earlier one.
        DatabaseManager.setIsInitialized(false);
        DatabaseManager.InitializeDB(context);
        LegacyTestProcess.forgetSubscribedCalendars();
        news = Radio.get(MyApplication.getInstance().getDaoSession(), 1002);
    }

    /** The intent of the alarm set for that component, once the app's background work has set it. */
    private Intent scheduled(Class<?> component) throws InterruptedException {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // Runs up to 100 rounds. In each, the looper runs its due tasks, every scheduled alarm is
        // checked, and 50 ms of real sleep gives background threads time. That is about five
        // seconds of real time before the AssertionError.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
                Intent intent = shadowOf(alarm.operation).getSavedIntent();
                // Alarms whose intent names no component, or another one, are passed over, and the
                // first match is returned.
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(component.getName())) {
                    return intent;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no alarm for " + component.getSimpleName());
    }

    /** The menu of a programme's row in the sliding player (a station link plays the station) sets its reminder. */
    @Test
    public void aProgrammeReminderSetFromItsRowMenuIsNotifiedWhenItsAlarmGoesOff() throws Exception {
        // A new process in which only this station's stream plays. The station link leaves the
        // main screen open with the player service playing station 1002.
        BottomBarMainActivity screen = new LegacyTestProcess("/media/radio-1002.wav").playStationLink(1002);
        View menu = LegacyTestProcess.rowMenu(screen, "Morning News");
        assertNotNull(LegacyTestProcess.find(menu, "Badge share"));
        assertNotNull(LegacyTestProcess.find(menu, "Remind me every time"));
        // find compares the whole text, so this taps "Remind me" and not "Remind me every time".
        LegacyTestProcess.tap(menu, "Remind me");

        Intent fired = scheduled(RemindersReceiver.class);
        // The alarm is not waited out: the receiver is called directly with the intent the alarm
        // would send.
        new RemindersReceiver().onReceive(context, fired);

        List<String> shown = new ArrayList<>(); // beside the player's own
        for (Notification n : shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            shown.add(n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        // Each entry is the notification's title and text joined by a colon. The player's
        // notification is in the list too, so only containment is checked.
        assertTrue(shown.toString(), shown.contains("Porto Noticias: Morning News"));
    }

    @Test
    public void aSubscribedTeamCalendarBecomesEventReminders() throws Exception {
        CalendarSubscriptionsManager.getInstance().subscribe(1, "Lisboa FC", 1, new RadioCalendarSubscription(1002, null));

        // Only the sync service's alarm is awaited. refreshEvents is then called directly instead
        // of running the service.
        scheduled(SubscribedCalendarSyncService.class);
        CalendarSubscriptionsManager.getInstance().refreshEvents();

        // The first subscribed calendar is the one just made, because the setup cleared those kept
        // from earlier tests.
        long calendar = CalendarSubscriptionsManager.getInstance().getSubscribedCalendars().get(0).getId();
        List<String> events = new ArrayList<>();
        for (Reminder reminder : ReminderManager.getInstance().getEventRemindersFromCalendar(calendar)) events.add(reminder.getSubtitle());
        // The exact list of subtitles, so a missing or repeated reminder fails the check.
        assertEquals(List.of("team-1 match"), events);
    }

    /** The texts of the reminder alarms set and not cancelled, once the app's background work has set at least that many. */
    private List<String> armedReminders(int atLeast) throws InterruptedException {
        // The list is rebuilt in each round, so it reflects the alarms as they stood in the last
        // round.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        List<String> armed = new ArrayList<>();
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            armed.clear();
            for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
                Intent intent = shadowOf(alarm.operation).getSavedIntent();
                // Only uncancelled alarms aimed at RemindersReceiver count. The text of the
                // notification in the intent's NOTIFICATION extra is what is compared with the
                // event names.
                if (RemindersReceiver.class.getName().equals(intent.getComponent() == null ? null : intent.getComponent().getClassName())
                        && !shadowOf(alarm.operation).isCanceled()) {
                    Notification n = intent.getParcelableExtra("NOTIFICATION");
                    armed.add(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
                }
            }
            // With atLeast 0 the loop stops after its first round, so a deletion is checked on the
            // alarms as they stand right after it.
            if (armed.size() >= atLeast) break;
            Thread.sleep(50);
        }
        return armed;
    }

    /** Two reminders set one after the other each keep an alarm that shows its own notification. */
    @Test
    public void twoRemindersSetOneAfterTheOtherBothGoOff() throws Exception {
        // Event times are in epoch seconds, hence the division. Early match runs from one to two
        // hours ahead, and Late match from two to three hours ahead.
        long now = System.currentTimeMillis() / 1000;
        ReminderManager.getInstance().addReminder(new APIEvent(0, now + 3600, now + 7200, "Early match", new LinkedList<>()), news);
        ReminderManager.getInstance().addReminder(new APIEvent(0, now + 7200, now + 10800, "Late match", new LinkedList<>()), news);

        // Waits for two armed reminders. If fewer appear within about five seconds, the list as
        // found fails the check and its contents appear in the message.
        List<String> armed = armedReminders(2);
        assertTrue(armed.toString(), armed.contains("Early match") && armed.contains("Late match"));
    }

    /** A reminder deleted after a screen has resumed (each resume goes over the reminders again) no longer goes off. */
    @Test
    public void aReminderDeletedAfterAScreenResumedNoLongerGoesOff() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        // The event starts an hour ahead, so its alarm stays armed until the reminder is deleted.
        ReminderManager.getInstance().addReminder(new APIEvent(0, now + 3600, now + 7200, "Cup final", new LinkedList<>()), news);
        assertTrue(armedReminders(1).contains("Cup final"));

        ReminderManager.getInstance().resetAllAlarms(); // what BaseActivity.onResume does
        // The loop runs over a copy, so deleting reminders cannot disturb the list being walked.
        for (Reminder reminder : new ArrayList<>(ReminderManager.getInstance().getEventReminders())) {
            if ("Cup final".equals(reminder.getSubtitle())) ReminderManager.getInstance().deleteEventReminder(reminder);
        }

        List<String> armed = armedReminders(0);
        // The deleted reminder's alarm must be cancelled or gone, even though the reset ran before
        // the delete.
        assertFalse(armed.toString(), armed.contains("Cup final"));
    }
}
