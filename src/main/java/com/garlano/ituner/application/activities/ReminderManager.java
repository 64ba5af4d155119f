/*
 * Keeps the app's program, event and calendar-grouped sports reminders, stores each as a row
 * through the greenDAO session, and arms an AlarmManager broadcast to RemindersReceiver that
 * carries a prebuilt notification. The single shared instance loads saved alarm PendingIntents
 * from a private file and reminder rows from the database on first use. It also registers a
 * receiver that re-arms or purges past reminders when a reminder notification is dismissed. The
 * addRemider, addRemiderAll and addReminder methods take an id from a running counter and insert
 * the row unless an equal reminder already exists. They then schedule an alarm on a background
 * image-loading task, and the task's completion records the alarm's PendingIntent. The delete
 * methods cancel that recorded PendingIntent, remove the row and rewrite the pin file, so the
 * in-memory collections, the database and the file change together.
 */
package com.garlano.ituner.application.activities;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Parcel;
import android.support.v4.app.NotificationCompat;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.analytics.NewFirebaseAnalyticsManager;
import com.garlano.ituner.utils.Utils;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.api.APIEvent;
import com.garlano.mytuner.dataprovider.api.Program;
import com.garlano.mytuner.dataprovider.db.greendao.GDAOReminder;
import com.garlano.mytuner.dataprovider.db.objects.Radio;
import com.garlano.mytuner.dataprovider.db.objects.Reminder;
import com.garlano.mytuner.dataprovider.helpers.EventsHelper;
import com.garlano.mytuner.dataprovider.helpers.PreferencesHelpers;
import com.squareup.picasso.Picasso;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.TimeZone;

/**
 * The single instance is held in the static field instance and built during class initialisation.
 * The constructor is protected, and all shared state lives in the four collections and the nextID
 * counter declared further down.
 */
public class ReminderManager{


    /**
     * Builds the collections first, because readFromFile locks registeredPins and
     * readRemindersFromDB fills the lists and the sports map. Pins are loaded before rows, and
     * then the delete receiver is registered. Any exception is printed and skips the remaining
     * steps, so a failure while reading rows also leaves the receiver unregistered.
     */
    protected ReminderManager(){
        try {
            programReminders = new LinkedList<>();
            eventReminders = new LinkedList<>();
            registeredPins = new Hashtable<>();
            sportsReminders = new Hashtable<>();
            readFromFile();
            readRemindersFromDB();
            setCancelReceiver();
        }catch(Exception ex){ex.printStackTrace(System.err);}

        new Random(System.currentTimeMillis());
    }

    /**
     * Deletes every sports reminder stored under calendarId. Each one's alarm is cancelled, its
     * row deleted and the pin file rewritten, once per reminder, and only then is the whole list
     * dropped from the map. An unknown calendarId does nothing. The loop calls the private
     * one-argument delete, which does not touch the list, so the iteration is not disturbed.
     */
    public void deleteAllCalendarReminders(long calendarId){
        if(sportsReminders.get(calendarId) != null) {
            for (Reminder rem : sportsReminders.get(calendarId)) {
                deleteSportsEventReminder(rem);
            }
            synchronized (sportsReminders) {
                sportsReminders.remove(calendarId);
            }
        }
    }


    /**
     * The three checks are substring tests on the weekday string, so one string can match more
     * than one. readRemindersFromDB combines them in a fixed order to pick a single collection.
     */
    private boolean checkEventReminder(Reminder reminder){
        return reminder.getWeekday().contains("EVENT");
    }
    private boolean checkSportsReminder(Reminder reminder){
        return reminder.getWeekday().contains("SPORTS");
    }
    private boolean checkProgramReminder(Reminder reminder){
        return reminder.getWeekday().contains("PROGRAM");
    }


    /**
     * Stores the alarm PendingIntent under the reminder id, replacing any earlier one with the
     * same id, then rewrites the whole pin file so the map survives a restart.
     */
    private void registerPin(PendingIntent pin, int id){
        synchronized (registeredPins) {
            registeredPins.put(id, pin);
        }
        recordOnFile();
    }

    /**
     * Listens for the same action that each reminder notification's delete intent broadcasts, so
     * dismissing a notification leads to resetAllAlarms.
     */
    private void setCancelReceiver(){
        EventsHelper.registerReceiver(MyApplication.getInstance().getApplicationContext(), deleteReceiver,
                "com.garlano.mytuner.events.EVENT_DELETE_REMINDER");
    }

    /**
     * Codes put into the launch intent's ORIGIN extra. remindOne's callers pass the literals 0, 1
     * and 2 for programs, events and calendar events.
     */
    public static final int ORIGIN_PROGRAM = 0;
    public static final int ORIGIN_EVENT = 1;
    public static final int ORIGIN_EVENT_CALENDAR = 2;
    public static final int ORIGIN_REMEMBER = 3;


    /**
     * A fixed request code used only by addEventReminder for its alarm broadcast, so each call
     * there replaces the alarm PendingIntent from the previous call.
     */
    public static final int REQUEST_SHOW_PROGRAM_OR_EVENT = 2121;
    /**
     * The action check lets the receiver ignore any other broadcast delivered to it; only the
     * delete action triggers a pass over past reminders.
     */
    public final BroadcastReceiver deleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.garlano.mytuner.events.EVENT_DELETE_REMINDER"))
                resetAllAlarms();
        }
    };


    /**
     * Returns the live internal list rather than a copy, so later adds and deletes show through
     * it.
     */
    public List<Reminder> getProgramReminders() {
        return programReminders;
    }

    public List<Reminder> getEventReminders() {
        return eventReminders;
    }

    /**
     * Returns the calendar's live list when one exists. For an unknown calendarId it returns a
     * fresh empty list that is not stored, so adding to it does not change the manager.
     */
    public List<Reminder> getEventRemindersFromCalendar(long calendarId) {
        List<Reminder> eventReminderFromCalendar = sportsReminders.get(calendarId);
        if(eventReminderFromCalendar == null)
            eventReminderFromCalendar = new LinkedList<Reminder>();
        return eventReminderFromCalendar;
    }



    /**
     * Checks for duplicates with List.contains, which means Reminder.equals, against both the
     * program and event lists, so a match in either list counts as existing.
     */
    private boolean checkReminderExisting(Reminder rem){
        return (programReminders.contains(rem) || eventReminders.contains(rem));
    }

    /**
     * Walks every calendar's list in the sports map looking for a reminder equal to rem. It
     * reports only whether one was found, not under which calendar.
     */
    private boolean checkSportsReminderExisting(Reminder rem){
        Enumeration<Long> sportsEnumeration = sportsReminders.keys();
        while(sportsEnumeration.hasMoreElements()){
            Long calendarId = sportsEnumeration.nextElement();
            List<Reminder> list = sportsReminders.get(calendarId);
            for (Reminder remLocal : list)
                if(remLocal.equals(rem))
                    return true;

        }
        return false;
    }

    /**
     * Appends to the calendar's list, creating and storing the list on first use. The map lock
     * makes the get-or-create step atomic, and the inner lock matches the one the public
     * deleteSportsEventReminder takes when removing from the same list.
     */
    private void addSportsReminder(long calendarId, Reminder reminder){
        synchronized (sportsReminders){
            LinkedList<Reminder> reminderList = sportsReminders.get(calendarId);
            if(reminderList == null) {
                reminderList = new LinkedList<>();
                sportsReminders.put(calendarId, reminderList);
            }
            synchronized (reminderList) {
                reminderList.addLast(reminder);
            }
        }
    }

    /**
     * Builds an event row with the given id, the radio title as title, the event title as
     * subtitle, GMT as time zone and the event's start and end. If an equal reminder is already
     * held it returns 0 without inserting, so the id the caller took is skipped. Otherwise it
     * inserts the row, adds a wrapper to eventReminders and returns 1.
     */
    private int createReminderInDB(APIEvent event, Radio radio, int id){
        GDAOReminder reminder = new GDAOReminder();
        reminder.setId(String.valueOf(id));
        reminder.setRadio_id(radio.getId());
        reminder.setSubtitle(event.getTitle());
        reminder.setTitle(radio.getTitle(MyApplication.getInstance().getApplicationContext()).toString());
        reminder.setTime_zone("GMT");
        reminder.setEnd_time(event.getEndDate());
        reminder.setStart_time(event.getStartDate());
        reminder.setDate(null);
        // The check methods and isOneTime later search this string for their tags.
        reminder.setWeekday(Utils.getWeekdayString(event));
        //check the existance of the reminder
        if(checkReminderExisting(new Reminder(reminder)))
            return 0;
        MyApplication.getInstance().getDaoSession().getGDAOReminderDao().insert(reminder);

        //adds the reminder to local list
        synchronized (eventReminders) {
            eventReminders.add(new Reminder(reminder));
        }
        return 1;
    }
    /**
     * Same as the event overload, except that the weekday string is built from the event together
     * with calendar_id, which getSportsId later parses back out. Duplicates are searched across
     * all calendars, and the wrapper is filed under calendar_id.
     */
    private int createReminderInDB(APIEvent event, Radio radio, int id, long calendar_id){
        GDAOReminder reminder = new GDAOReminder();
        reminder.setId(String.valueOf(id));
        reminder.setRadio_id(radio.getId());
        reminder.setSubtitle(event.getTitle());
        reminder.setTitle(radio.getTitle(MyApplication.getInstance().getApplicationContext()).toString());
        reminder.setTime_zone("GMT");
        reminder.setEnd_time(event.getEndDate());
        reminder.setStart_time(event.getStartDate());
        reminder.setDate(null);

        reminder.setWeekday(Utils.getWeekdaySportsString(event, calendar_id));
        //check the existance of the reminder
        if(checkSportsReminderExisting(new Reminder(reminder)) == true)
            return 0;
        MyApplication.getInstance().getDaoSession().getGDAOReminderDao().insert(reminder);

        //adds the reminder to local list
        addSportsReminder(calendar_id,new Reminder(reminder));
        return 1;
    }

    /**
     * Program variant: the time zone comes from the program instead of GMT, and all goes to
     * Utils.getWeekdayString. addRemider passes false and addRemiderAll passes true. On success
     * the wrapper is added to programReminders.
     */
    private int createReminderInDB(Program prog, Radio radio, int id, boolean all){
        GDAOReminder reminder = new GDAOReminder();
        reminder.setId(String.valueOf(id));
        reminder.setRadio_id(radio.getId());
        reminder.setSubtitle(prog.getTitle());
        reminder.setTitle(radio.getTitle(MyApplication.getInstance().getApplicationContext()).toString());
        reminder.setTime_zone(prog.getTimeZone());
        reminder.setEnd_time(prog.getEndTime());
        reminder.setStart_time(prog.getStartTime());
        reminder.setDate(null);
        reminder.setWeekday(Utils.getWeekdayString(prog, all));
        //check the existance of the reminder
        if(checkReminderExisting(new Reminder(reminder)) == true)
            return 0;
        MyApplication.getInstance().getDaoSession().getGDAOReminderDao().insert(reminder);

        //adds the reminder to local list
        synchronized (programReminders) {
            programReminders.add(new Reminder(reminder));
        }
        return 1;
    }

    /**
     * The device token read from preferences, sent with each alarm broadcast as the TAG extra.
     */
    private String getTag(){
        return PreferencesHelpers.getDeviceToken(MyApplication.getInstance().getApplicationContext());
    }
    /**
     * Schedules one reminder alarm in three AsyncTask steps. onPreExecute builds the intents on
     * the thread that called execute, doInBackground fetches the radio image with Picasso, and
     * onPostExecute builds the notification, arms the alarm and records its PendingIntent. The pin
     * therefore reaches registeredPins only when the task completes, not when remindOne returns.
     */
    private void remindOne(long scheduledTime, Radio radio, String description, int reminderId, int origin){

        new AsyncTask<Radio, Integer, Bitmap>(){

            Intent intent = null;
            Intent stApp = null;
            Intent delIntent = null;
            PendingIntent startApp = null;
            PendingIntent deleteIntent = null;

            @Override
            protected Bitmap doInBackground(Radio... radios) {
                Bitmap bmp = null;

                // A failed image load is printed and leaves bmp null; the task still completes and
                // the alarm is still set.
                for(Radio rad: radios) {
                    try {
                        bmp =
                                Picasso.with(MyApplication.getInstance().getApplicationContext()).
                                        load(rad.getImageURL(true)).
                                        get();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                return bmp;
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }

            @Override
            protected void onCancelled(Bitmap bitmap) {
                super.onCancelled(bitmap);
            }

            @Override
            protected void onPreExecute() {
                intent = new Intent(MyApplication.getInstance().getApplicationContext(), RemindersReceiver.class);
                // The delete intent uses request code 0 and one action for all reminders, so every
                // notification shares the same PendingIntent, which FLAG_CANCEL_CURRENT creates
                // anew on each call.
                delIntent = new Intent("com.garlano.mytuner.events.EVENT_DELETE_REMINDER");

                deleteIntent = PendingIntent.getBroadcast(
                        MyApplication.getInstance().getApplicationContext(),
                        0,
                        delIntent,
                        PendingIntent.FLAG_CANCEL_CURRENT);



                // The launch intent opens SplashActivity with the radio id and origin. Using
                // reminderId as the request code gives each reminder its own PendingIntent,
                // because extras alone do not make two PendingIntents distinct.
                stApp = new Intent(MyApplication.getInstance().getApplicationContext(), SplashActivity.class);
                stApp.putExtra("RADIOID", radio.getId());
                stApp.putExtra("ORIGIN", origin);
                stApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startApp =
                        PendingIntent.getActivity(
                                MyApplication.getInstance().getApplicationContext(),
                                reminderId,
                                stApp,
                                PendingIntent.FLAG_CANCEL_CURRENT);

                // NEXTID carries the reminder id to RemindersReceiver alongside the device token.
                intent.putExtra("TAG", getTag());
                intent.putExtra("NEXTID", reminderId);
            }

            @Override
            protected void onPostExecute(Bitmap bmp) {
                NotificationCompat.Builder notificationBuilder = null;

                // setWhen shows the scheduled time rather than the moment the notification is
                // posted.
                notificationBuilder =
                        new NotificationCompat.Builder(
                                MyApplication.getInstance().getApplicationContext(), CHANNEL_ID)
                                .setContentIntent(startApp)
                                .setContentTitle(radio.getTitle(MyApplication.getInstance().getApplicationContext()))
                                .setContentText(description)
                                .setColor(MyApplication.getInstance().getResources().getColor(R.color.mytuner_main_color))
                                .setColorized(true)
                                .setSmallIcon(R.mipmap.ic_launcher)
                                .setAutoCancel(true)
                                .setWhen(scheduledTime)
                                .setShowWhen(true)
                                .setDeleteIntent(deleteIntent)
                                .setPriority(Notification.PRIORITY_DEFAULT);


                Notification notification = notificationBuilder.build(); //Request Notification

                // The finished Notification travels as a Parcelable extra inside the alarm
                // broadcast. With reminderId as request code and FLAG_CANCEL_CURRENT, arming the
                // same id again cancels the earlier broadcast PendingIntent.
                intent.putExtra("NOTIFICATION", notification);
                PendingIntent broadcast = PendingIntent.getBroadcast(
                        MyApplication.getInstance().getApplicationContext(),
                        reminderId,
                        intent,
                        PendingIntent.FLAG_CANCEL_CURRENT
                );

                AlarmManager alarmManager = (AlarmManager) MyApplication.getInstance().getSystemService(Context.ALARM_SERVICE);
                // API 23 and up use setExactAndAllowWhileIdle so the alarm also fires in Doze. API
                // 19 to 22 need setExact to get an exact time. Before API 19, set is already
                // exact.
                if (android.os.Build.VERSION.SDK_INT >= 23) {
                    alarmManager.setExactAndAllowWhileIdle(
                            AlarmManager.RTC_WAKEUP, scheduledTime, broadcast);
                } else if (android.os.Build.VERSION.SDK_INT >= 19) {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, scheduledTime, broadcast);
                } else {
                    alarmManager.set(AlarmManager.RTC_WAKEUP, scheduledTime, broadcast);

                }
                // Recording the pin lets the delete methods cancel this alarm later, including
                // after a restart through the pin file.
                registerPin(broadcast, reminderId);
            }
        }.execute(radio);
    }


    /**
     * The channel id used by both notification builders here. It must match the channel made in
     * createNotificationChannel for notifications to show on API 26 and up.
     */
    public static final String CHANNEL_ID = "com.garlano.itunerfree.CHANNEL_NOTIFICATIONS_REMINDER_PROGRAMEVENTS";
    public static final CharSequence CHANNEL_NAME = "Reminder's Channel";
    public static final String CHANNEL_DESCRIPTION = "Channel for program and events norifications of ituner free and pro";



    /**
     * Creates the reminder channel on API 26 and up; older versions have no channels and
     * NotificationCompat ignores the id. Creating a channel whose id already exists does not add a
     * second one.
     */
    public void createNotificationChannel(){
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription(CHANNEL_DESCRIPTION);

            NotificationManager notificationManager = (NotificationManager)
                    MyApplication.getInstance().
                            getApplicationContext().
                            getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }



    /**
     * The next free reminder id. readRemindersFromDB raises it to one past the largest stored id.
     */
    private int nextID = 0;

    /**
     * Returns the current value, then increments it: with nextID at 8 this returns 8 and leaves 9.
     */
    public int nextID(){
        return nextID++;
    }

    /**
     * Private app file holding the serialized alarm PendingIntents, rewritten in full by
     * recordOnFile.
     */
    private static final String ALARMPENDING_FILE = "PROGRAMANDEVENTSFILE.BIN";

    private List<Reminder> programReminders;
    private List<Reminder> eventReminders;
    /**
     * registeredPins maps a reminder id to its alarm PendingIntent and also serves as the lock for
     * the pin file. sportsReminders maps a calendar id to its reminders. Hashtable already
     * synchronizes each single call, and the explicit blocks group compound steps.
     */
    private Hashtable<Integer, PendingIntent> registeredPins;
    private Hashtable<Long, LinkedList<Reminder>> sportsReminders;

    // Reads (id, length, bytes) entries until a zero length is found
    private void readFromFile(){
        synchronized (registeredPins) {
            FileInputStream fis = null;
            try {
                fis = MyApplication.getInstance().openFileInput(ALARMPENDING_FILE);
                DataInputStream is = new DataInputStream(fis);
                int id;
                int length;
                byte[] outBlob;
                Parcel p = null;

                // An empty file has nothing available, so the map stays empty. A missing file
                // throws FileNotFoundException, which is printed with the same result.
                if (is.available() > 0) {
                    // Each record is an id, a byte length, then that many bytes of a marshalled
                    // Parcel. recordOnFile ends with two zero ints, so the loop reads id 0 and
                    // length 0 and stops. For pins 5 and 8 the file holds 5, L5, bytes, 8, L8,
                    // bytes, 0, 0.
                    do {
                        id = is.readInt();
                        length = is.readInt();
                        if (length > 0) {
                            outBlob = new byte[length];
                            is.read(outBlob);

                            // The bytes are unmarshalled into a fresh Parcel, which is rewound to
                            // position 0 before the PendingIntent is read back; the result may be
                            // null.
                            p = Parcel.obtain();
                            p.unmarshall(outBlob, 0, length);
                            p.setDataPosition(0);
                            PendingIntent pin = PendingIntent.readPendingIntentOrNullFromParcel(p);
                            registeredPins.put(id, pin);
                        }
                    } while (length > 0);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace(System.err);
            } catch (IOException e) {
                e.printStackTrace(System.err);
            } finally {
                if (fis != null)
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace(System.err);
                    }
            }
        }
    }

    /**
     * Rewrites the whole file from registeredPins in the format readFromFile expects. MODE_PRIVATE
     * replaces the old contents, so a removed pin disappears on the next write. Holding the map
     * lock keeps the snapshot consistent with concurrent puts and removes.
     */
    private void recordOnFile(){
        synchronized (registeredPins) {
            DataOutputStream stream = null;
            FileOutputStream fis = null;
            try {
                fis = MyApplication.getInstance().getApplicationContext().openFileOutput(ALARMPENDING_FILE,
                        Context.MODE_PRIVATE);
                stream = new DataOutputStream(fis);
                for (Integer i : registeredPins.keySet()) {
                    stream.writeInt(i);
                    PendingIntent pin = registeredPins.get(i);
                    Parcel p = Parcel.obtain();
                    pin.writeToParcel(p, 0);
                    byte[] bytes = p.marshall();
                    p.recycle();
                    stream.writeInt(bytes.length);
                    stream.write(bytes);
                }
                // The terminator record, id 0 and length 0, ends readFromFile's loop.
                stream.writeInt(0);
                stream.writeInt(0);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (stream != null)
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                if (fis != null)
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
            }
        }
    }

    /**
     * An unlocked lookup; Hashtable.get is synchronized on its own.
     */
    private PendingIntent getPin(int id){
        return registeredPins.get(id);
    }

    /**
     * Sorts each stored row into one collection. EVENT without SPORTS goes to eventReminders, and
     * EVENT with SPORTS goes into sportsReminders under its parsed calendar id. Otherwise PROGRAM
     * goes to programReminders, and a row with none of these tags goes into no list.
     */
    private void readRemindersFromDB(){
        for (GDAOReminder reminder : MyApplication.getInstance().getDaoSession().getGDAOReminderDao().loadAll()){
            Reminder reminderConverted = new Reminder(reminder);
            if(checkEventReminder(reminderConverted) && !checkSportsReminder(reminderConverted)) {
                synchronized (eventReminders) {
                    eventReminders.add(reminderConverted);
                }
            }
            else if(checkEventReminder(reminderConverted) && checkSportsReminder(reminderConverted)) {
                addSportsReminder(getSportsId(reminderConverted),reminderConverted);
            }
            else if(checkProgramReminder(reminderConverted)){
                synchronized (programReminders) {
                    programReminders.add(reminderConverted);
                }
            }

            // Ids are numeric strings, and every row counts here, listed or not. Ids 3, 7 and 5
            // leave nextID at 8. A non-numeric id throws NumberFormatException, which the
            // constructor catches.
            if(Integer.valueOf(reminderConverted.getId()) >= nextID)
                nextID = Integer.valueOf(reminderConverted.getId()) + 1;


        }
    }
    /**
     * Reads the calendar id out of the weekday string. Tokens split on semicolons are skipped up
     * to SPORTS, and the token after it is parsed, so a string holding ...;SPORTS;42;... yields
     * 42. Without a SPORTS token, or without a token after it, nextToken throws
     * NoSuchElementException.
     */
    private Long getSportsId(Reminder reminder){
        String  timezone = reminder.getWeekday();
        StringTokenizer st = new StringTokenizer(timezone,";");
        while(!st.nextToken().equals("SPORTS"));
        String id = st.nextToken();
        return Long.valueOf(id);
    }

    /**
     * Moves a fired reminder to a new id and arms its next occurrence. The next time is computed
     * first. Then the old row, pin and list entry are removed and the pin file rewritten, the id
     * is changed, the row is inserted again, and remindOne schedules it. Reminders matching EVENT
     * use origin 1; all others use origin 0.
     */
    public void scheduleNextReminder(Reminder reminder){
        Calendar time = Utils.getNextReminderCalendar(reminder);
        int id = nextID();

        reminder.getmDbReminder().delete();
        synchronized (registeredPins) {
            registeredPins.remove(Integer.valueOf(reminder.getId()));
        }
        recordOnFile();

        boolean event = true;
        if(checkEventReminder(reminder)) {
            synchronized (eventReminders) {
                eventReminders.remove(reminder);
            }

        } else {
            synchronized (programReminders) {
                programReminders.remove(reminder);
            }
            event = false;
        }
        reminder.setId(String.valueOf(id));
        MyApplication.getInstance().getDaoSession().getGDAOReminderDao().insert(reminder.getmDbReminder());
        if(event)
            remindOne(time.getTimeInMillis(), Radio.get(MyApplication.getInstance().getDaoSession(), reminder.getRadio_id()), reminder.getSubtitle(), id, 1);
        else {
            remindOne(time.getTimeInMillis(), Radio.get(MyApplication.getInstance().getDaoSession(), reminder.getRadio_id()), reminder.getSubtitle(), id, 0);
        }

        // The same EVENT_ADDED_EVENT event is sent for both program and event reminders.
        EventsHelper.sendEvent(MyApplication.getInstance().getApplicationContext(), "com.garlano.mytuner.events.EVENT_ADDED_EVENT");
    }

    /**
     * Revisits program and event reminders whose next time is now or past. Recurring ones are
     * re-armed, and one-time ones are deleted from the database along with their stored pins. Sports
     * reminders are not touched. Removals are collected and applied after each loop, because
     * removing from a LinkedList while iterating it throws ConcurrentModificationException.
     */
    public void resetAllAlarms(){
        // Holds the pin lock through both passes. recordOnFile takes the same lock, which works
        // because Java monitors are reentrant.
        synchronized (registeredPins) {
            List<Reminder> reminders_to_delete = new LinkedList<Reminder>();
            for (Reminder reminder : programReminders) {
                // A recurring reminder whose next time is not in the future is re-armed under its
                // own id, so the new broadcast PendingIntent replaces the old one in
                // registeredPins when the task completes.
                long nextTimeStamp = Utils.getNextReminderCalendar(reminder).getTimeInMillis();
                if (nextTimeStamp <= System.currentTimeMillis()) {
                    if (isOneTime(reminder) == false)
                        remindOne(nextTimeStamp, Radio.get(MyApplication.getInstance().getDaoSession(), reminder.getRadio_id()), reminder.getSubtitle(), Integer.valueOf(reminder.getId()), 0);
                    else{
                        MyApplication.getInstance().getDaoSession().getGDAOReminderDao().delete(reminder.getmDbReminder());
                        registeredPins.remove(Integer.valueOf(reminder.getId()));
                        reminders_to_delete.add(reminder);
                    }

                }

            }
            // Saves the pins dropped during the program pass, then removes the collected one-time
            // reminders from the list.
            recordOnFile();
            for(Reminder rem: reminders_to_delete){
                programReminders.remove(rem);
            }
            reminders_to_delete.clear();
            // The event pass mirrors the program pass under the event list lock, using origin 1.
            // reminders_to_delete was cleared, so it now collects only event reminders.
            synchronized (eventReminders) {
                for (Reminder reminder : eventReminders) {
                    long nextTimeStamp = Utils.getNextReminderCalendar(reminder).getTimeInMillis();
                    if (nextTimeStamp <= System.currentTimeMillis()) {

                        if(isOneTime(reminder) == false)
                            remindOne(nextTimeStamp, Radio.get(MyApplication.getInstance().getDaoSession(), reminder.getRadio_id()), reminder.getSubtitle(), Integer.valueOf(reminder.getId()), 1);
                        else {
                            MyApplication.getInstance().getDaoSession().getGDAOReminderDao().delete(reminder.getmDbReminder());
                            registeredPins.remove(Integer.valueOf(reminder.getId()));
                            reminders_to_delete.add(reminder);
                        }
                    }

                }
            }
            recordOnFile();

            synchronized (eventReminders) {
                for (Reminder reminder : reminders_to_delete) {
                    eventReminders.remove(reminder);
                }
            }
        }
    }

    /**
     * A substring test: any weekday string containing ONETIME counts as one-time.
     */
    public static boolean isOneTime(Reminder reminder){
        return reminder.getWeekday().contains("ONETIME");
    }

    /**
     * Adds a program reminder for its next occurrence, but only if that moment is after now.
     * Calendar.after compares instants, so the default time zone does not change the outcome.
     * Returns 1 once the row is inserted and the alarm requested. Returns 0 when the time has
     * passed, before any id is taken, or when an equal reminder exists, after an id was taken.
     */
    public int addRemider(Program prog, Radio radio){
        Calendar time = Utils.getNextReminderCalendar(prog);
        if(time.after(new GregorianCalendar(TimeZone.getDefault()))) {
            int id = nextID();
            if(createReminderInDB(prog, radio, id, false) > 0) {
                remindOne(time.getTimeInMillis(), radio, prog.getTitle(), id, 0);
                EventsHelper.sendEvent(MyApplication.getInstance().getApplicationContext(), "com.garlano.mytuner.events.EVENT_ADDED_PROGRAM");
                // The REMINDER_ADDED analytics event is logged only on this single-program path.
                NewFirebaseAnalyticsManager.getInstance().registerEvent("REMINDER_ADDED");
            } else return 0;
        } else return 0;

        return 1;
    }
    /**
     * Same as addRemider, except that all is passed as true for the weekday string and no
     * analytics event is logged.
     */
    public int addRemiderAll(Program prog, Radio radio){
        Calendar time = Utils.getNextReminderCalendar(prog);
        if(time.after(new GregorianCalendar(TimeZone.getDefault()))) {
            int id = nextID();
            if(createReminderInDB(prog, radio, id, true) > 0) {
                remindOne(time.getTimeInMillis(), radio, prog.getTitle(), id, 0);
                EventsHelper.sendEvent(MyApplication.getInstance().getApplicationContext(), "com.garlano.mytuner.events.EVENT_ADDED_PROGRAM");
            } else return 0;
        } else return 0;

        return 1;
    }

    /**
     * An event reminder with origin 1, kept in eventReminders. On success the event title is also
     * logged to analytics.
     */
    public int addReminder(APIEvent event, Radio radio){
        Calendar time = Utils.getNextReminderCalendar(event);
        if(time.after(new GregorianCalendar(TimeZone.getDefault()))) {
            int id = nextID();
            if(createReminderInDB(event, radio, id) > 0) {
                remindOne(time.getTimeInMillis(), radio, event.getTitle(), id, 1);
                EventsHelper.sendEvent(MyApplication.getInstance().getApplicationContext(), "com.garlano.mytuner.events.EVENT_ADDED_EVENT");
                NewFirebaseAnalyticsManager.getInstance().registerAddToMyTunerCalerndarEvent(event.getTitle());
            } else return 0;
        } else return 0;

        return 1;
    }
    /**
     * Calendar variant: the reminder is filed under calendar_id in sportsReminders and its alarm
     * is armed with origin 2. No analytics event is logged.
     */
    public int addReminder(APIEvent event, Radio radio, Long calendar_id){
        Calendar time = Utils.getNextReminderCalendar(event);
        if(time.after(new GregorianCalendar(TimeZone.getDefault()))) {
            int id = nextID();
            if(createReminderInDB(event, radio, id,calendar_id) > 0) {
                remindOne(time.getTimeInMillis(), radio, event.getTitle(), id, 2);
                EventsHelper.sendEvent(MyApplication.getInstance().getApplicationContext(), "com.garlano.mytuner.events.EVENT_ADDED_EVENT");
            } else return 0;
        } else return 0;

        return 1;
    }


    /**
     * Created eagerly during class initialisation, so the constructor's file and database reads
     * run on the first use of ReminderManager. MyApplication's instance and DAO session must be
     * ready by then.
     */
    private static ReminderManager instance = new ReminderManager();
    public static ReminderManager getInstance(){return instance;}

    //add reminder for event
    public void addEventReminder(String description, long scheduledTime, long radioId, int nextID){
        // Arms a notification alarm without touching the database or any reminder list; the caller
        // supplies the id. Unlike remindOne, the broadcast always uses
        // REQUEST_SHOW_PROGRAM_OR_EVENT and the launch intent uses request code 0, so each call
        // replaces the previous call's PendingIntents. The launch intent has no ORIGIN extra,
        // there is no setWhen, and API 19 and up use plain setExact.
        Radio radio = Radio.get(MyApplication.getInstance().getDaoSession(), radioId);
        new AsyncTask<Radio, Integer, Bitmap>(){
            Intent intent = null;
            Intent stApp = null;
            Intent delIntent = null;
            PendingIntent startApp = null;
            PendingIntent deleteIntent = null;

            @Override
            protected Bitmap doInBackground(Radio... radios) {
                Bitmap bmp = null;

                for(Radio rad: radios) {
                    try {
                        bmp =
                                Picasso.with(MyApplication.getInstance().getApplicationContext()).
                                        load(rad.getImageURL(true)).
                                        get();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                return bmp;
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }

            @Override
            protected void onCancelled(Bitmap bitmap) {
                super.onCancelled(bitmap);
            }

            @Override
            protected void onPreExecute() {
                intent = new Intent(MyApplication.getInstance().getApplicationContext(), RemindersReceiver.class);
                delIntent = new Intent("com.garlano.mytuner.events.EVENT_DELETE_REMINDER");

                deleteIntent = PendingIntent.getBroadcast(
                        MyApplication.getInstance().getApplicationContext(),
                        0,
                        delIntent,
                        PendingIntent.FLAG_CANCEL_CURRENT);


                stApp = new Intent(MyApplication.getInstance().getApplicationContext(), SplashActivity.class);
                stApp.putExtra("RADIOID", radio.getId());
                stApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);


                startApp =
                        PendingIntent.getActivity(
                                MyApplication.getInstance().getApplicationContext(),
                                0,
                                stApp,
                                PendingIntent.FLAG_CANCEL_CURRENT);

                intent.putExtra("TAG", getTag());
                intent.putExtra("NEXTID", nextID);
            }

            @Override
            protected void onPostExecute(Bitmap bmp) {
                NotificationCompat.Builder notificationBuilder = null;

                notificationBuilder =
                        new NotificationCompat.Builder(
                                MyApplication.getInstance().getApplicationContext(), CHANNEL_ID)
                                .setContentIntent(startApp)
                                .setContentTitle(radio.getTitle(MyApplication.getInstance().getApplicationContext()))
                                .setContentText(description)
                                .setColor(MyApplication.getInstance().getResources().getColor(R.color.mytuner_main_color))
                                .setColorized(true)
                                .setSmallIcon(R.mipmap.ic_launcher)
                                .setAutoCancel(true)
                                .setDeleteIntent(deleteIntent)
                                .setPriority(Notification.PRIORITY_DEFAULT);

                Notification notification = notificationBuilder.build(); //Request Notification

                intent.putExtra("NOTIFICATION", notification);
                PendingIntent broadcast = PendingIntent.getBroadcast(
                        MyApplication.getInstance().getApplicationContext(),
                        REQUEST_SHOW_PROGRAM_OR_EVENT,
                        intent,
                        PendingIntent.FLAG_CANCEL_CURRENT
                );

                AlarmManager alarmManager = (AlarmManager) MyApplication.getInstance().getSystemService(Context.ALARM_SERVICE);
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, scheduledTime, broadcast);
                else
                    alarmManager.set(AlarmManager.RTC_WAKEUP, scheduledTime, broadcast);

                // The pin is stored under the caller's nextID, even though the broadcast
                // PendingIntent itself is keyed by the fixed request code.
                registerPin(broadcast, nextID);
            }
        }.execute(radio);
    }

    /**
     * Steps in order: drop the reminder from the list, cancel the alarm if a pin was recorded,
     * delete the row, then forget the pin and rewrite the file. Without a recorded pin no alarm is
     * cancelled, but the row and the list entry are still removed.
     */
    public void deleteProgramReminder(Reminder reminder) {
        AlarmManager alarmManager = (AlarmManager)MyApplication.getInstance().getSystemService(Context.ALARM_SERVICE);
        synchronized (programReminders) {
            programReminders.remove(reminder);
        }

        PendingIntent pin = getPin(Integer.valueOf(reminder.getId()));
        if(pin != null)
            alarmManager.cancel(pin);
        MyApplication.getInstance().getDaoSession().getGDAOReminderDao().delete(reminder.getmDbReminder());

        synchronized (registeredPins) {
            if(pin != null)
                registeredPins.remove(Integer.valueOf(reminder.getId()));
        }
        recordOnFile();
    }

    /**
     * Same steps as deleteProgramReminder, done while holding the event list lock; the file is
     * rewritten after the lock is released.
     */
    public void deleteEventReminder(Reminder reminder) {
        synchronized (eventReminders) {
            AlarmManager alarmManager = (AlarmManager) MyApplication.getInstance().getSystemService(Context.ALARM_SERVICE);

            PendingIntent pin = getPin(Integer.valueOf(reminder.getId()));
            if (pin != null)
                alarmManager.cancel(pin);
            eventReminders.remove(reminder);
            MyApplication.getInstance().getDaoSession().getGDAOReminderDao().delete(reminder.getmDbReminder());

            synchronized (registeredPins) {
                if (pin != null)
                    registeredPins.remove(Integer.valueOf(reminder.getId()));
            }
        }
        recordOnFile();
    }

    /**
     * Public delete for one sports reminder: cancels its alarm, deletes its row, then removes it
     * from calendarId's list. A calendarId that has no list skips only that last step.
     */
    public void deleteSportsEventReminder(Reminder reminder, long calendarId){
        deleteSportsEventReminder(reminder);
        List<Reminder> reminders = sportsReminders.get(calendarId);
        if(reminders!= null) {
            synchronized (reminders) {
                reminders.remove(reminder);
            }
        }

    }
    /**
     * Cancels the alarm, deletes the row and forgets the pin, but leaves sportsReminders
     * unchanged, so callers update the map themselves. That is what lets
     * deleteAllCalendarReminders iterate a list while calling it.
     */
    private void deleteSportsEventReminder(Reminder reminder){
        AlarmManager alarmManager = (AlarmManager)MyApplication.getInstance().getSystemService(Context.ALARM_SERVICE);

        PendingIntent pin = getPin(Integer.valueOf(reminder.getId()));
        if(pin != null)
            alarmManager.cancel(pin);
        MyApplication.getInstance().getDaoSession().getGDAOReminderDao().delete(reminder.getmDbReminder());

        synchronized (registeredPins) {
            if(pin != null)
                registeredPins.remove(Integer.valueOf(reminder.getId()));
        }
        recordOnFile();
    }
}
