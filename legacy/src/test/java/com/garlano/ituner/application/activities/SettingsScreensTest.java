/*
 * Drives the app's settings screens end to end under Robolectric, through the same taps a user
 * makes. Each test starts a fresh LegacyTestProcess and gets to the main screen through
 * mainScreen, which routes from the splash, binds the player service and then waits. The other
 * helpers open the settings list and find preference rows by key or class, scrolling each row into
 * view so that its view exists before it is tapped or read. The tests cover a rejected redeem
 * code, a team-calendar subscription made through two chained activities that pass a result back,
 * and an alarm whose scheduled intent is fired by hand and plays a station.
 */
package com.garlano.ituner.application.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.Preference;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.garlano.ituner.LegacyTestProcess;
import com.garlano.ituner.application.AppSettingsManager;
import com.garlano.ituner.preference.Preferences;
import com.garlano.ituner.preference.SubscribedCalendarsPreference;
import com.garlano.ituner.utils.AlarmScheduler;
import com.garlano.ituner.utils.Utils;
import com.garlano.itunerlib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** The settings the main screen's menu and the player panel open: redeeming a code, team calendars, the radio alarm. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    /**
     * Builds the main activity from the intent the splash started, after the player service is
     * bound, then waits a second so the screen's loading can settle before callers query it.
     */
    private static BottomBarMainActivity mainScreen(LegacyTestProcess process) throws Exception {
        Intent next = process.startFromSplash(null);
        process.bindPlayerService();
        BottomBarMainActivity main = Robolectric.buildActivity(BottomBarMainActivity.class, next).setup().get();
        LegacyTestProcess.idle(1000);
        return main;
    }

    /** The main screen's menu opens the settings: their list. */
    private static ListView openSettings(BottomBarMainActivity main) throws Exception {
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // The preferences item must be visible, so the test fails if a user could not see the
        // entry it is about to trigger.
        assertTrue(toolbar.getMenu().findItem(R.id.action_preferences).isVisible());
        toolbar.getMenu().performIdentifierAction(R.id.action_preferences, 0);
        LegacyTestProcess.idle(1000);
        // The settings list is looked up in the main activity's own views, so the action shows it
        // inside that activity and starts no other one.
        return main.findViewById(android.R.id.list);
    }

    /** The row of the settings list that holds the preference of that key (or class), scrolled into view. */
    private static View row(ListView list, Object keyOrClass) throws Exception {
        // Walks the adapter positions rather than the visible children, so rows below the fold are
        // found too. A key matches the preference key string, and a class matches only by exact
        // getClass equality.
        for (int position = 0; position < list.getCount(); position++) {
            Preference preference = (Preference) list.getItemAtPosition(position);
            if (keyOrClass.equals(preference.getKey()) || keyOrClass.equals(preference.getClass())) {
                list.setSelection(position);
                LegacyTestProcess.idle(200);
                // setSelection scrolled the match into view; its child index is the adapter
                // position minus the first visible position, e.g. position 12 with 9 first visible
                // gives child 3.
                return list.getChildAt(position - list.getFirstVisiblePosition());
            }
        }
        // A missing key or class fails the test and names what was sought, instead of returning
        // null.
        throw new AssertionError("no preference " + keyOrClass);
    }

    /** A tap on the row of the preference of that key. */
    private static View tap(ListView list, String key) throws Exception {
        View row = row(list, key);
        // Maps the visible child back to its adapter position and item id, so performItemClick
        // gets the same arguments a real tap would.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        LegacyTestProcess.idle(200);
        return row;
    }

    /** The row of the list that shows the text, once the list has loaded it. */
    private static View listRow(ListView list, String text) throws Exception {
        View shown = null;
        // Polls up to 200 times at 100 ms, about 20 s of looper time, because the list may fill
        // only after the activity has been built.
        for (int i = 0; i < 200 && shown == null; i++) {
            LegacyTestProcess.idle(100);
            shown = LegacyTestProcess.find(list, text);
        }
        assertNotNull(text, shown);
        while (shown.getParent() != list) shown = (View) shown.getParent();
        return shown;
    }

    /** The summary the settings list shows for the preference of that key. */
    private static String summary(ListView list, String key) throws Exception {
        return ((TextView) row(list, key).findViewById(android.R.id.summary)).getText().toString();
    }

    @Test
    public void theRedeemDialogRefusesAWrongCode() throws Exception {
        // a free build: the flavour the manifest names
        Context app = RuntimeEnvironment.getApplication();
        // Sets the free-build flag in the manifest metadata before the process starts, so the app
        // reads a free build from the start.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putBoolean("manifest_key_app_def_free", true);
        LegacyTestProcess process = new LegacyTestProcess();
        ListView settings = openSettings(mainScreen(process));

        View row = tap(settings, app.getString(R.string.pref_key_redeeem));
        assertNotNull(LegacyTestProcess.find(row, app.getString(R.string.TRANS_PREF_REDEEM)));
        // The tap shows a dialog rather than starting an activity, so the latest shown dialog is
        // the one to drive.
        Dialog redeem = ShadowDialog.getLatestDialog();
        assertTrue(redeem instanceof RedeemDialog);
        ((EditText) redeem.findViewById(R.id.code)).setText("NOT-A-CODE");
        redeem.findViewById(R.id.redeem).performClick();

        // A rejected code changes both status lines, empties the field for another try and leaves
        // the dialog open. The build must stay free.
        assertEquals(app.getString(R.string.TRANS_REDEEM_INVALID), ((TextView) redeem.findViewById(R.id.validAbove)).getText().toString());
        assertEquals(app.getString(R.string.TRANS_REDEEM_TRYAGAIN), ((TextView) redeem.findViewById(R.id.validBelow)).getText().toString());
        assertEquals("", ((EditText) redeem.findViewById(R.id.code)).getText().toString());
        assertTrue(redeem.isShowing());
        assertTrue("still the free build", AppSettingsManager.getInstance().isFree());
    }

    @Test
    public void aTeamCalendarSubscribedFromTheSettingsIsListedThere() throws Exception {
        LegacyTestProcess process = new LegacyTestProcess();
        Preferences.setDefaultCountryCode("PT");
        BottomBarMainActivity main = mainScreen(process);
        ListView settings = openSettings(main);

        // The tap goes to that view inside the subscribed-calendars row, which starts the team
        // list.
        row(settings, SubscribedCalendarsPreference.class).findViewById(R.id.textView37).performClick();
        // Robolectric only records started activities, so each screen here is built by hand from
        // the intent the screen before it started.
        Intent teams = shadowOf(main).getNextStartedActivity();
        SubscribeCalendarsActivity teamList = Robolectric.buildActivity(SubscribeCalendarsActivity.class, teams).setup().get();
        listRow(teamList.findViewById(R.id.listIt), "Lisboa FC").performClick();

        Intent stations = shadowOf(teamList).getNextStartedActivity();
        ActivitySubscribingCalendars stationList = Robolectric.buildActivity(ActivitySubscribingCalendars.class, stations).setup().get();
        // Picking a station finishes the station list with a result code; receiveResult passes
        // that code back to the team list under the same intent, as the system would, and the team
        // list then finishes too.
        listRow(stationList.findViewById(R.id.listIt), "Porto Noticias").performClick();
        assertTrue(stationList.isFinishing());
        shadowOf(teamList).receiveResult(stations, shadowOf(stationList).getResultCode(), null);
        assertTrue(teamList.isFinishing());

        LegacyTestProcess.idle(500);
        // The settings row joins team and station as "Lisboa FC(Porto Noticias)".
        assertNotNull("the settings list the subscription",
                LegacyTestProcess.find(row(settings, SubscribedCalendarsPreference.class), "Lisboa FC(Porto Noticias)"));
    }

    @Test
    public void theAlarmSetFromThePlayerPanelWakesToTheLastStationOnTheAlarmScreen() throws Exception {
        LegacyTestProcess process = new LegacyTestProcess("/media/radio-1001.wav");
        Preferences.setDefaultCountryCode("PT");
        BottomBarMainActivity main = mainScreen(process);
        Context app = process.app;

        // the player panel's alarm button opens the alarm settings
        main.findViewById(R.id.ib_sp_alarm).performClick();
        // The alarm settings are their own activity, built from the intent the panel's button
        // started.
        SettingsDialogActivity alarmSettings = Robolectric.buildActivity(SettingsDialogActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        LegacyTestProcess.idle(500);
        ListView settings = alarmSettings.findViewById(android.R.id.list);

        // Taps follow a user's order: switch the alarm on, then choose the days, then the station.
        tap(settings, app.getString(R.string.pref_key_alarm));
        tap(settings, app.getString(R.string.pref_key_alarm_days));
        AlertDialog days = (AlertDialog) ShadowDialog.getLatestDialog();
        LegacyTestProcess.idle(100);
        // Checks item 1 of the days list; the summary check below expects Monday, so that is the
        // day at index 1.
        days.getListView().performItemClick(days.getListView().getChildAt(1), 1, 1);
        days.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        tap(settings, app.getString(R.string.pref_key_alarm_radio));
        ExpandableListView stations = ShadowDialog.getLatestDialog().findViewById(R.id.lvExp);
        LegacyTestProcess.idle(100);
        View lastStation = stations.getChildAt(1);
        // Child 1 of the station dialog's list must be the "last radio" entry; the text check
        // guards that index before the click.
        assertEquals(app.getString(R.string.TRANS_PREF_ALARM_SELECT_LAST_RADIO), ((TextView) lastStation.findViewById(android.R.id.text1)).getText().toString());
        stations.performItemClick(lastStation, 1, stations.getItemIdAtPosition(1));
        LegacyTestProcess.idle(100);

        // Each summary reflects a choice made above: alarm on, Monday only, and the last station.
        assertEquals(app.getString(R.string.TRANS_GENERAL_ON), summary(settings, app.getString(R.string.pref_key_alarm)));
        assertEquals(Utils.getWeekDayFromInt(Calendar.MONDAY), summary(settings, app.getString(R.string.pref_key_alarm_days)));
        assertEquals(app.getString(R.string.TRANS_PREF_ALARM_LAST_RADIO), summary(settings, app.getString(R.string.pref_key_alarm_radio)));

        // Monday comes: the system fires the alarm the settings set
        Intent fired = null;
        // Looks at every alarm scheduled with AlarmManager and keeps the last one whose saved
        // intent carries this action; other alarms are ignored.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if ("AlarmScheduler.ACTION_ALARM_START".equals(intent.getAction())) fired = intent;
        }
        assertNotNull("an alarm is set", fired);
        // The saved intent goes straight to AlarmScheduler's onReceive, as the system would
        // deliver it at the alarm time.
        new AlarmScheduler().onReceive(app, fired);
        process.runServiceUntil(PlaybackStateCompat.STATE_PLAYING);
        // The alarm screen is started from the application context, so it is read from the app's
        // shadow and not from an activity's.
        Intent wake = shadowOf(process.app).getNextStartedActivity();
        assertEquals(AlarmActivity.class.getName(), wake.getComponent().getClassName());
        AlarmActivity alarm = Robolectric.buildActivity(AlarmActivity.class, wake).setup().get();
        assertEquals("Radio Lisboa Pop", ((TextView) alarm.findViewById(R.id.tv_title)).getText().toString());

        // Dismissing must finish the alarm screen and bring the service to stopped.
        alarm.findViewById(R.id.btn_dismiss_alarm).performClick();
        assertTrue(alarm.isFinishing());
        process.runServiceUntil(PlaybackStateCompat.STATE_STOPPED);
    }
}
