/*
 * Keeps the team calendars the user follows, which are iCalendar feeds tied to a radio, in a list
 * in memory mirrored in a database table, and turns their events into reminders. The single
 * instance is built when the class loads. Its constructor loads the stored rows, schedules a daily
 * repeating alarm and a one-shot alarm, both aimed at SubscribedCalendarSyncService. Subscribing
 * fetches a team's feeds from the API, filters them by radio, stores new ones and triggers a sync.
 * refreshEvents downloads each feed and registers its events with ReminderManager under the
 * calendar's database id, which unsubscribe later uses to delete them.
 */
package com.garlano.ituner.application.activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.analytics.NewFirebaseAnalyticsManager;
import com.garlano.ituner.application.AppSettingsManager;
import com.garlano.ituner.application.services.SubscribedCalendarSyncService;
import com.garlano.ituner.utils.LoginUtils;
import com.garlano.mytuner.dataprovider.api.API;
import com.garlano.mytuner.dataprovider.api.APIEvent;
import com.garlano.mytuner.dataprovider.api.RadioCalendarSubscription;
import com.garlano.mytuner.dataprovider.api.Team;
import com.garlano.mytuner.dataprovider.db.greendao.GDAOSubscribedCalendar;
import com.garlano.mytuner.dataprovider.db.objects.Radio;
import com.garlano.mytuner.dataprovider.db.objects.SubscribedCalendar;
import com.garlano.mytuner.dataprovider.helpers.EventsHelper;
import com.garlano.mytuner.dataprovider.helpers.PreferencesHelpers;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import net.fortuna.ical4j.data.ParserException;
import net.fortuna.ical4j.model.Calendar;
import net.fortuna.ical4j.model.Component;
import net.fortuna.ical4j.model.ComponentList;
import net.fortuna.ical4j.model.component.VEvent;
import net.fortuna.ical4j.util.Calendars;

public class CalendarSubscriptionsManager {

    public static final long HOUR_INTERVAL = 60 * 60 * 1000L;
    public static final long MINUTE_INTERVAL = 60 * 1000L;
    public static final long DAY_INTERVAL = MINUTE_INTERVAL * 60 * 24L;

    /**
     * One sync per day: 60,000 * 60 * 24 = 86,400,000 ms.
     */
    public static final long SYNC_INTERVAL = DAY_INTERVAL;

    /**
     * Built eagerly at class initialisation, so the first use of the class already reads the
     * database and sets alarms; MyApplication's instance and DAO session must exist by then.
     */
    private static final CalendarSubscriptionsManager instance = new CalendarSubscriptionsManager();
    /**
     * The one-shot sync uses SYNC_RECEIVER_REQUEST + 1 = 5754, so the two PendingIntents are
     * distinct.
     */
    public static final int SYNC_RECEIVER_REQUEST = 5753;
    private static final int SYNC_NOW_REQUEST = SYNC_RECEIVER_REQUEST + 1;


    /**
     * Holds one entry per stored row; entries created by subscribe receive their database id right
     * after insertion.
     */
    private List<SubscribedCalendar> subsribedCalendars;

    /**
     * The result has id 0 and the current time, so it is a new record or a comparison key, not a
     * stored row.
     */
    private SubscribedCalendar convertSC(TeamRadioCalendarSubscription sc) {
        return new SubscribedCalendar(0, sc.getCalendarSubscription().getRadioId(), sc.teamName, sc.getCalendarSubscription().getSubscribeUrl(), sc.getCountryId(), System.currentTimeMillis());
    }

    private void deleteAllRemindersFromCalendar(SubscribedCalendar sc) {
        ReminderManager.getInstance().deleteAllCalendarReminders(sc.getId());
    }

    /**
     * Linear scan that returns the stored instance, which carries the database id, rather than the
     * freshly converted copy; null when nothing matches.
     */
    private SubscribedCalendar findIt(TeamRadioCalendarSubscription sc) {
        SubscribedCalendar csc = convertSC(sc);
        for (SubscribedCalendar toTest : subsribedCalendars) {
            if (toTest.equals(csc)) {
                return toTest;
            }
        }
        return null;
    }

    /**
     * Pairs an API calendar subscription with the team's display name and country; the constructor
     * leaves sportId at 0 unless its setter is called.
     */
    public static class TeamRadioCalendarSubscription {
        private String teamName;
        private long countryId;
        private long sportId;

        public String getTeamName() {
            return teamName;
        }

        public long getCountryId() {
            return countryId;
        }

        public long getSportId() {
            return sportId;
        }

        public RadioCalendarSubscription getCalendarSubscription() {
            return calendarSubscription;
        }

        public TeamRadioCalendarSubscription(String teamName, long countryId, RadioCalendarSubscription calendarSubscription) {
            this.teamName = teamName;
            this.countryId = countryId;
            this.calendarSubscription = calendarSubscription;
        }

        public void setTeamName(String teamName) {
            this.teamName = teamName;
        }

        public void setCountryId(long countryId) {
            this.countryId = countryId;
        }

        public void setSportId(long sportId) {
            this.sportId = sportId;
        }

        public void setCalendarSubscription(RadioCalendarSubscription calendarSubscription) {
            this.calendarSubscription = calendarSubscription;
        }

        private RadioCalendarSubscription calendarSubscription;
    }

    public List<SubscribedCalendar> getSubscribedCalendars() {
        return subsribedCalendars;
    }

    public CalendarSubscriptionsManager() {
        subsribedCalendars = new LinkedList<>();
        readCalendars();
        sheduleSync();
    }

    /**
     * Called once from the constructor, before any sync is scheduled, so the first sync sees every
     * stored calendar.
     */
    private void readCalendars() {
        for (GDAOSubscribedCalendar rsc :
                MyApplication.getInstance().getDaoSession().getGDAOSubscribedCalendarDao().loadAll()) {
            subsribedCalendars.add(new SubscribedCalendar(rsc));
        }
    }

    /**
     * Exceptions are printed and swallowed, so a bad URL or unreadable feed ends only this
     * calendar's refresh; reminders added before the failure stay.
     */
    private void refreshEvents(SubscribedCalendar cal) {
        try {
            URL calUrl = new URL(cal.getSubscribeUrl());
            long radioid = cal.getRadioid();
            URLConnection connection = calUrl.openConnection();
            Calendar calendar = Calendars.load(calUrl);
            ComponentList list = calendar.getComponents();
            // Components that are not VEvent, such as time zone definitions, are skipped.
            for (int i = 0; i < list.size(); i++) {
                Component comp = (Component) list.get(i);
                if (comp instanceof VEvent) {
                    VEvent vevent = (VEvent) comp;
                    // Dates are absolute epoch milliseconds, stored as seconds, e.g.
                    // 1,000,000,000,000 ms gives 1,000,000,000.
                    APIEvent event = new APIEvent(0, vevent.getStartDate().getDate().getTime() / 1000, vevent.getEndDate().getDate().getTime() / 1000, vevent.getSummary().getValue(), new LinkedList());
                    // The radio is looked up for each event, and every reminder is tied to
                    // cal.getId() so unsubscribe can remove them together.
                    ReminderManager.getInstance().addReminder(event, Radio.get(MyApplication.getInstance().getDaoSession(), radioid), cal.getId());
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (ParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers the daily repeating alarm, then also asks for an immediate sync through
     * executeSync.
     */
    private void sheduleSync() {
        Intent intent = new Intent(MyApplication.getInstance().getApplicationContext(), SubscribedCalendarSyncService.class);
        // executeSync() uses its own request code, so its PendingIntent stays separate from this one.
        // FLAG_CANCEL_CURRENT cancels the repeating one made before.
        PendingIntent pendingIntent = PendingIntent.getService(MyApplication.getInstance().getApplicationContext(), SYNC_RECEIVER_REQUEST, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) MyApplication.getInstance().getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, SYNC_INTERVAL, SYNC_INTERVAL, pendingIntent);
        executeSync();
    }

    /**
     * Sets a one-shot alarm one second ahead. On M and later it fires even when the device is
     * idle, and from KitKat on it is exact. Because of FLAG_CANCEL_CURRENT, a new call replaces a
     * still-pending one-shot, so calls in quick succession collapse into one sync.
     */
    public void executeSync() {
        Intent intent = new Intent(MyApplication.getInstance().getApplicationContext(), SubscribedCalendarSyncService.class);
        PendingIntent pendingIntent = PendingIntent.getService(MyApplication.getInstance().getApplicationContext(), SYNC_NOW_REQUEST, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) MyApplication.getInstance().getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000, pendingIntent);
        }
    }

    public static CalendarSubscriptionsManager getInstance() {
        return instance;
    }

    /**
     * Makes one API call per team and keeps only feeds whose radio id equals radio.getId(). It
     * changes no stored state, and the list is empty when nothing matches.
     */
    public List<TeamRadioCalendarSubscription> getCalendars(List<Team> rivals, Radio radio) {
        Locale locale = MyApplication.getInstance().getApplicationContext().getResources().getConfiguration().locale;
        LinkedList<TeamRadioCalendarSubscription> teams = new LinkedList<>();

        for (Team n : rivals) {

            // locale.toString() yields a form like "en_US".
            List<RadioCalendarSubscription> csl = API.getTeamCalendars(n.getTeamId(), AppSettingsManager.getInstance().getAppCodename(), locale.toString(),
                    PreferencesHelpers.getDeviceToken(MyApplication.getInstance().getApplicationContext()), LoginUtils.getUserToken());
            for (RadioCalendarSubscription csToTest : csl) {
                if (csToTest.getRadioId() == radio.getId()) {
                    teams.add(new TeamRadioCalendarSubscription(n.getName(), n.getCountryId(), csToTest));
                }
            }
        }
        return teams;
    }

    /**
     * rcs supplies only its radio id: every feed in the fresh API response with that radio id is
     * subscribed, each through the single-item overload that skips ones already stored.
     */
    public void subscribe(long teamId, String team, long countryId, RadioCalendarSubscription rcs) {
        Locale locale = MyApplication.getInstance().getApplicationContext().getResources().getConfiguration().locale;

        List<RadioCalendarSubscription> csl = API.getTeamCalendars(teamId, AppSettingsManager.getInstance().getAppCodename(), locale.toString(),
                PreferencesHelpers.getDeviceToken(MyApplication.getInstance().getApplicationContext()), LoginUtils.getUserToken());
        List<TeamRadioCalendarSubscription> teams = new LinkedList<>();
        for (RadioCalendarSubscription csToTest : csl) {
            if (csToTest.getRadioId() == rcs.getRadioId()) {
                subscribe(new TeamRadioCalendarSubscription(team, countryId, csToTest));
            }
        }
    }

    public void subscribe(TeamRadioCalendarSubscription trcs) {
        // Already-followed calendars are ignored, so repeated subscribe calls store no duplicates.
        if (!checkExisting(trcs)) {
            Radio radio = Radio.get(MyApplication.getInstance().getDaoSession(), trcs.getCalendarSubscription().getRadioId());
            NewFirebaseAnalyticsManager.getInstance().registerSubscribeCalendarEvent("TEAM: " + trcs.teamName + "/ Radio:" + radio.getName());

            SubscribedCalendar csc = convertSC(trcs);
            // The same object is added, inserted and then given the returned id, so the list entry
            // ends up carrying the database id that reminders are keyed by.
            subsribedCalendars.add(csc);
            long databaseId = MyApplication.getInstance().getDaoSession().getGDAOSubscribedCalendarDao().insert(csc.getSubscribedCalendarGDAO());
            csc.setId(databaseId);
            // Broadcasts the change so listeners can refresh their views of subscribed calendars.
            EventsHelper.sendEvent(MyApplication.getInstance().getApplicationContext(), "com.garlano.mytuner.events.ADD_CALENDAR");
            executeSync();
        }
    }

    private void subscribe(List<TeamRadioCalendarSubscription> teams) {
        for (TeamRadioCalendarSubscription trcs : teams) {
            subscribe(trcs);
        }
    }

    public void unsubscribe(TeamRadioCalendarSubscription trcs) {
        // Works only on the stored instance returned by findIt, since that one holds the id needed
        // for the delete and for reminder removal.
        SubscribedCalendar found = findIt(trcs);
        if (found != null) {
            subsribedCalendars.remove(found);
            // Reminders are deleted by the calendar's database id, so found must still carry it.
            MyApplication.getInstance().getDaoSession().getGDAOSubscribedCalendarDao().delete(found.getSubscribedCalendarGDAO());
            EventsHelper.sendEvent(MyApplication.getInstance().getApplicationContext(), "com.garlano.mytuner.events.REMOVE_CALENDAR");
            deleteAllRemindersFromCalendar(found);

        }
    }

    /**
     * The result depends on SubscribedCalendar.equals: it is true only if some stored entry equals
     * a fresh copy whose id is 0 and whose timestamp is now.
     */
    public boolean checkExisting(TeamRadioCalendarSubscription trcs) {
        return subsribedCalendars.contains(convertSC(trcs));
    }

    /**
     * Subscribes to every feed of the team on the given radio, each passing the duplicate check.
     */
    public void subscribeAll(APIEvent ev, Radio radio, Team team) {
        subscribe(getCalendars(Collections.singletonList(team), radio));
    }

    /**
     * Rebuilds wrapper objects from the stored calendars, so their results can be passed back to
     * unsubscribe or checkExisting.
     */
    public List<TeamRadioCalendarSubscription> getTRSubscribedCalendars() {
        LinkedList<TeamRadioCalendarSubscription> teams = new LinkedList<>();
        for (SubscribedCalendar sc : getSubscribedCalendars()) {
            TeamRadioCalendarSubscription trcs = new TeamRadioCalendarSubscription(sc.getTeamName(), sc.getCountryId(), new RadioCalendarSubscription(sc.getRadioid(), sc.getSubscribeUrl()));
            trcs.setSportId(sc.getId());
            teams.add(trcs);
        }
        return teams;
    }

    /**
     * Reads every feed over the network on the calling thread, one calendar after another; Android
     * rejects network access on the main thread.
     */
    public void refreshEvents() {
        for (
                SubscribedCalendar sc
                : this.subsribedCalendars
                ) {
            refreshEvents(sc);
        }
    }
}
