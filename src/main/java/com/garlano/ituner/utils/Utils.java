/*
 * Static helpers shared across the app's screens, holding no state except the map of live
 * player-service bindings. Toasts are posted to the main looper; snackbars route an optional
 * action and their dismissal to one SnackbarCallback through wire. bindToService starts and binds
 * the player service and records the connection by wrapper, so unbindFromService can find it from
 * the token. Reminders are stored as semicolon-separated strings built by getWeekdayString and
 * read back by getNextReminderCalendar, with nextWeekly finding the next run of a weekly schedule.
 * Dialogs write the chosen value to preferences, then send an event or set an alarm.
 */
package com.garlano.ituner.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.audiofx.Equalizer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.api.APIEvent;
import com.garlano.mytuner.dataprovider.api.Program;
import com.garlano.mytuner.dataprovider.db.DatabaseManager;
import com.garlano.mytuner.dataprovider.db.objects.Country;
import com.garlano.mytuner.dataprovider.db.objects.Reminder;
import com.garlano.mytuner.dataprovider.db.objects.UserSelectable;
import com.garlano.mytuner.dataprovider.helpers.EventsHelper;
import com.garlano.mytuner.dataprovider.helpers.PreferencesHelpers;
import com.garlano.mytuner.dataprovider.helpers.StringHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.WeakHashMap;

/**
 * Shared helpers of the old app: toasts and snackbars, the player service binding, times and
 * reminder schedules, network state, sharing and the small dialogs of the player.
 */
public class Utils {

    private static final String TAG = "Utils";
    /**
     * The service is addressed by class name as a string, so this must match the service's real
     * class name.
     */
    private static final String MEDIA_SERVICE = "com.garlano.ituner.media.service.MediaService";
    /**
     * Extra key under which setSleepTimer sends its command to the service.
     */
    private static final String COMMAND_EXTRA = "NOTIFICATION_COMMAND";
    /**
     * Sleep-timer choices in minutes, shown in this order by showZZZDialog; the 0 entry is "off"
     * and cancels the alarm.
     */
    private static final int[] SLEEP_TIMER_MINUTES = {0, 15, 30, 45, 60, 90, 120};

    // ------------------------------------------------------------------ messages

    public static void showToast(Context context, String text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    /** Shown on the main thread, so any thread may call it. */
    public static void showToast(final Context context, final String text, final int length) {
        // A null context or text is ignored silently.
        if (context == null || text == null) {
            return;
        }
        // A Handler on the main looper lets background threads call this; the toast appears on a
        // later main-loop turn, not before the method returns.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, length).show();
            }
        });
    }

    /**
     * Both methods receive the snackbar itself, so a callback can dismiss or inspect it.
     */
    public interface SnackbarCallback {
        void onActionClicked(Snackbar snackbar);

        void onDismissed(Snackbar snackbar);
    }

    public static void showSnackbar(Activity activity, String message) {
        showSnackbar(activity, message, null, null, null);
    }

    /** A snackbar over the activity's content, with an icon and an action when given. */
    public static void showSnackbar(Activity activity, String message, String action, Integer iconRes,
                                    SnackbarCallback callback) {
        if (activity == null || message == null) {
            return;
        }
        // android.R.id.content anchors the snackbar to the activity's root content view.
        Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
        // The icon id must be positive; null or 0 leaves the text plain.
        if (iconRes != null && iconRes > 0) {
            // Looks up the design library's own text view inside the snackbar; if it is not found,
            // the icon is skipped.
            TextView text = snackbar.getView().findViewById(android.support.design.R.id.snackbar_text);
            if (text != null) {
                text.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
                // A 5 dp gap between icon and text, converted with the screen density.
                text.setCompoundDrawablePadding(dpToPx(activity, 5));
            }
        }
        // Without both an action and a callback, no button is added.
        wire(snackbar, action, callback);
        snackbar.show();
    }

    /** A snackbar in the given container that stays until the user acts on it or swipes it away. */
    public static void showDismissableSnackbar(View container, String message, String action, SnackbarCallback callback) {
        if (container == null || message == null) {
            return;
        }
        // LENGTH_INDEFINITE keeps it on screen until the action is tapped, it is swiped away or it
        // is dismissed in code.
        Snackbar snackbar = Snackbar.make(container, message, Snackbar.LENGTH_INDEFINITE);
        wire(snackbar, action, callback);
        snackbar.show();
    }

    /**
     * The same with its own duration and colours of the action button; -1 keeps a colour as the
     * snackbar has it.
     */
    public static void showDismissableSnackbar(View container, String message, String action, int duration,
                                               int actionBackgroundColor, int actionTextColor, SnackbarCallback callback) {
        if (container == null || message == null) {
            return;
        }
        Snackbar snackbar = Snackbar.make(container, message, duration);
        if (actionTextColor != -1) {
            snackbar.setActionTextColor(actionTextColor);
        }
        if (actionBackgroundColor != -1) {
            // The action button is the design library's view; if its id is not found, the
            // background colour is skipped.
            View actionView = snackbar.getView().findViewById(android.support.design.R.id.snackbar_action);
            if (actionView != null) {
                actionView.setBackgroundColor(actionBackgroundColor);
            }
        }
        wire(snackbar, action, callback);
        snackbar.show();
    }

    private static void wire(final Snackbar snackbar, String action, final SnackbarCallback callback) {
        // The callback is wired only together with an action, so a callback passed without an
        // action gets no dismissal report either.
        if (action == null || callback == null) {
            return;
        }
        snackbar.setAction(action, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onActionClicked(snackbar);
            }
        });
        snackbar.addCallback(new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar bar, int event) {
                // A dismissal caused by tapping the action was already reported to
                // onActionClicked, so it is not reported twice; swipes, timeouts and other
                // dismissals reach onDismissed.
                if (event != DISMISS_EVENT_ACTION) {
                    callback.onDismissed(bar);
                }
            }
        });
    }

    // ------------------------------------------------------------------ player service

    /** A binding to the player service, undone by unbindFromService. */
    public static class ServiceToken {
        /**
         * The wrapper used for binding, which is also the key into sConnections.
         */
        final ContextWrapper mWrappedContext;

        ServiceToken(ContextWrapper context) {
            mWrappedContext = context;
        }
    }

    /**
     * Weak keys let an entry go once nothing holds its wrapper; since each bind makes a new
     * wrapper, two binds never share a key.
     */
    private static final WeakHashMap<Context, ServiceConnection> sConnections = new WeakHashMap<>();

    public static ServiceToken bindToService(Activity activity) {
        return bindToService(activity, null);
    }

    /** Starts the player service and binds to it; the callback (if any) hears the connection. */
    public static ServiceToken bindToService(Activity activity, final ServiceConnection callback) {
        // A child activity embedded in a parent binds through that parent.
        Activity realActivity = activity.getParent() != null ? activity.getParent() : activity;
        // A new wrapper per call gives each binding its own key in sConnections.
        ContextWrapper wrapper = new ContextWrapper(realActivity);
        Intent intent = new Intent().setComponent(new ComponentName(wrapper, MEDIA_SERVICE));
        try {
            // Starting the service first keeps it running after unbinding; a refused start is
            // logged and the bind is still tried.
            wrapper.startService(intent);
        } catch (RuntimeException e) {
            Log.w(TAG, "player service not started", e);
        }
        // Forwards both connection events to the optional callback; with no callback the bind
        // still happens.
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                if (callback != null) {
                    callback.onServiceConnected(name, service);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                if (callback != null) {
                    callback.onServiceDisconnected(name);
                }
            }
        };
        // With flags 0 there is no BIND_AUTO_CREATE, so the bind connects only once the service
        // started above is running.
        if (wrapper.bindService(intent, connection, 0)) {
            sConnections.put(wrapper, connection);
            return new ServiceToken(wrapper);
        }
        // Null when the bind fails; unbindFromService accepts null, so callers can pass the result
        // straight through.
        return null;
    }

    public static void unbindFromService(ServiceToken token) {
        if (token == null) {
            return;
        }
        // Removing first makes a second unbind with the same token do nothing.
        ServiceConnection connection = sConnections.remove(token.mWrappedContext);
        if (connection != null) {
            token.mWrappedContext.unbindService(connection);
        }
    }

    // ------------------------------------------------------------------ times

    public static long getCurrentTimeInSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    public static Date getCurrentDate() {
        return new GregorianCalendar(Locale.UK).getTime();
    }

    /** "m:ss" under an hour, "h:mm:ss" from an hour on. */
    public static String makeTimeString(Context context, long seconds) {
        // Negative input is shown as "0:00".
        if (seconds < 0) {
            seconds = 0;
        }
        // Worked example: 3725 s gives 1 h, 2 min, 5 s, shown as "1:02:05"; 125 s gives "2:05".
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        long secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%d:%02d", minutes, secs);
    }

    /** The weekday's name in the device language; day is Calendar.SUNDAY (1) to Calendar.SATURDAY (7). */
    public static String getWeekDayFromInt(int day) {
        Calendar calendar = Calendar.getInstance();
        // Moves to that day within the current week; only the day name is formatted, so which week
        // is chosen does not matter.
        calendar.set(Calendar.DAY_OF_WEEK, day);
        // Locale.getDefault() gives the name in the device language, for example "Monday" in
        // English.
        return new SimpleDateFormat("EEEE", Locale.getDefault()).format(calendar.getTime());
    }

    // ------------------------------------------------------------------ reminders

    private static final String[] DAY_NAMES = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};

    /** Days from the given weekday to the first one the test accepts (0 to 6; 0 when none). */
    private static int offsetToFirstDay(int weekday, DayTest test) {
        // Tries the given day first, then each following day; seven tries cover the whole week.
        for (int offset = 0; offset < 7; offset++) {
            // Wraps the Calendar's 1 to 7 numbering: weekday 6 (Friday) plus offset 3 gives
            // (5+3)%7+1 = 2, Monday.
            int day = (weekday - 1 + offset) % 7 + 1;
            if (test.runsOn(day)) {
                return offset;
            }
        }
        // When no day is accepted, the given day itself is kept.
        return 0;
    }

    private interface DayTest {
        boolean runsOn(int calendarDay);
    }

    /**
     * The next start of a weekly show: startTime seconds after midnight in the zone, on the first
     * of its days from today (tomorrow once today's start has passed).
     */
    private static Calendar nextWeekly(String timeZone, long startTime, DayTest days) {
        // A null zone falls back to GMT, and TimeZone.getTimeZone also returns GMT for an unknown
        // id.
        Calendar cal = new GregorianCalendar(TimeZone.getTimeZone(timeZone != null ? timeZone : "GMT"));
        // Seconds since local midnight in that zone: 14:30:10 gives 52210.
        long nowSec = cal.get(Calendar.SECOND) + cal.get(Calendar.MINUTE) * 60 + cal.get(Calendar.HOUR_OF_DAY) * 3600;
        // A start equal to now already counts as passed. Worked example: at Tuesday 21:00 with
        // start 72000 (20:00), the search begins Wednesday, and a show running Monday and Thursday
        // lands on Thursday 20:00.
        if (startTime <= nowSec) {
            cal.add(Calendar.DATE, 1);
        }
        // The weekday is read after the possible move to tomorrow and before the time fields are
        // cleared.
        int weekday = cal.get(Calendar.DAY_OF_WEEK);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        cal.add(Calendar.DATE, offsetToFirstDay(weekday, days));
        // Adds startTime to that midnight in milliseconds: startTime 72000 gives 20:00.
        cal.setTimeInMillis(cal.getTimeInMillis() + startTime * 1000);
        return cal;
    }

    public static Calendar getNextReminderCalendar(final Program program) {
        // The program decides its own days; the zone and start time also come from it.
        return nextWeekly(program.getTimeZone(), program.getStartTime(), new DayTest() {
            @Override
            public boolean runsOn(int calendarDay) {
                return program.runsOn(calendarDay);
            }
        });
    }

    public static Calendar getNextReminderCalendar(APIEvent event) {
        // Event start dates are epoch seconds; the GMT zone only affects field reads, not the
        // instant.
        Calendar cal = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
        cal.setTimeInMillis(event.getStartDate() * 1000);
        return cal;
    }

    /**
     * From a stored weekday string: "ONETIME;&lt;millis&gt;;..." or "WEEKLY;Mon;Wed;...;PROGRAM".
     * Null for any other form.
     */
    public static Calendar getNextReminderCalendar(Reminder reminder) {
        final String weekday = reminder.getWeekday();
        if (weekday == null) {
            return null;
        }
        StringTokenizer st = new StringTokenizer(weekday, ";");
        if (!st.hasMoreTokens()) {
            return null;
        }
        String type = st.nextToken();
        // A ONETIME string without a time token falls through to null.
        if ("ONETIME".equals(type) && st.hasMoreTokens()) {
            Calendar cal = new GregorianCalendar(TimeZone.getTimeZone(reminder.getTime_zone() != null ? reminder.getTime_zone() : "GMT"));
            // The token is epoch milliseconds; a non-numeric token throws NumberFormatException.
            cal.setTimeInMillis(Long.parseLong(st.nextToken()));
            return cal;
        } else if ("WEEKLY".equals(type)) {
            // Collects every token after WEEKLY, including the trailing PROGRAM tag, which matches
            // no day name and so changes nothing.
            final List<String> days = new ArrayList<>();
            while (st.hasMoreTokens()) {
                days.add(st.nextToken());
            }
            // A missing start time means midnight.
            long start = reminder.getStart_time() != null ? reminder.getStart_time() : 0;
            return nextWeekly(reminder.getTime_zone(), start, new DayTest() {
                @Override
                public boolean runsOn(int calendarDay) {
                    // Calendar days 1 to 7 map onto DAY_NAMES indices 0 to 6, so SUNDAY (1)
                    // matches "Sun".
                    return days.contains(DAY_NAMES[calendarDay - 1]);
                }
            });
        }
        return null;
    }

    /** "WEEKLY;Mon;Wed;PROGRAM" for a repeating reminder, else "ONETIME;&lt;next start millis&gt;;PROGRAM". */
    public static String getWeekdayString(Program program, boolean repeat) {
        if (repeat) {
            StringBuilder days = new StringBuilder();
            // Walks Sunday to Saturday in Calendar order, so the days are always written in that
            // order.
            for (int day = Calendar.SUNDAY; day <= Calendar.SATURDAY; day++) {
                if (program.runsOn(day)) {
                    if (days.length() > 0) {
                        days.append(';');
                    }
                    days.append(DAY_NAMES[day - 1]);
                }
            }
            // A Monday and Wednesday show gives "WEEKLY;Mon;Wed;PROGRAM"; a show on no day gives
            // "WEEKLY;;PROGRAM", which StringTokenizer later reads with no day tokens.
            return "WEEKLY;" + days + ";PROGRAM";
        }
        // A one-time reminder fixes the program's next start as epoch milliseconds at the moment
        // this is called.
        return "ONETIME;" + getNextReminderCalendar(program).getTimeInMillis() + ";PROGRAM";
    }

    public static String getWeekdayString(APIEvent event) {
        // The multiplication binds tighter than the concatenation, so the product, not the
        // separate digits, is appended.
        return "ONETIME;" + event.getStartDate() * 1000 + ";EVENT";
    }

    public static String getWeekdaySportsString(APIEvent event, long sportsId) {
        // Same ONETIME layout as the event string with SPORTS and the id appended;
        // getNextReminderCalendar reads only the first two tokens of a ONETIME string, so the
        // suffix does not change the time.
        return "ONETIME;" + event.getStartDate() * 1000 + ";EVENT;SPORTS;" + sportsId;
    }

    public static boolean isOneTimeReminder(Reminder reminder) {
        // Only the prefix is checked, so event and sports strings count as one-time too.
        return reminder.getWeekday() != null && reminder.getWeekday().startsWith("ONETIME");
    }

    public static boolean checkReminderRepeating(Reminder reminder) {
        return reminder.getWeekday() != null && reminder.getWeekday().startsWith("WEEKLY");
    }

    // ------------------------------------------------------------------ network

    public static boolean isNetworkConnected(Context context) {
        // A missing ConnectivityManager or no active network counts as offline.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    /** What to tell the user after a connectivity change: the lost connection, else nothing (null). */
    public static String getNetworkChangedMessage(Context context) {
        // Null when connected, so callers show nothing after a reconnect.
        return isNetworkConnected(context) ? null : context.getString(R.string.TRANS_NETWORK_ERROR);
    }

    /** A stream address the cast receiver can open: without a scheme, http is assumed. */
    public static String checkUrl(String url) {
        if (url == null) {
            return null;
        }
        String trimmed = url.trim();
        return trimmed.contains("://") ? trimmed : "http://" + trimmed;
    }

    // ------------------------------------------------------------------ screen

    public static int dpToPx(Context context, int dp) {
        // Rounded to the nearest pixel: 5 dp is 10 px at density 2.0, and 7.5, rounded to 8, at
        // density 1.5.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public static int pxToDp(Context context, int px) {
        // The inverse of dpToPx, rounded: 8 px at density 1.5 gives 5 dp.
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    /** Colours the status bar (Lollipop on). */
    public static void ChangeSystemBarColor(Activity activity, int colorRes) {
        // Below Lollipop the call does nothing, since setStatusBarColor is not available there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // The window must draw system bar backgrounds for the status bar colour to show.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(activity, colorRes));
        }
    }

    // ------------------------------------------------------------------ store and sharing

    /** Opens the paid version's store page; the purchase itself is the store's. */
    public static void buyPro(Activity activity, String proUrl, String sku) {
        // Nothing opens without an activity and a non-empty URL.
        if (activity == null || proUrl == null || proUrl.isEmpty()) {
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(proUrl)));
        } catch (RuntimeException e) {
            Log.w(TAG, "no store to open " + proUrl, e);
        }
    }

    /** Looks the song up in the music store. */
    public static void buySong(Context context, Object song) {
        // Anything that is not a UserSelectable, null included, is ignored.
        if (!(song instanceof UserSelectable)) {
            return;
        }
        CharSequence title = ((UserSelectable) song).getTitle(context);
        CharSequence artist = ((UserSelectable) song).getSubTitle(context);
        // Artist then title: artist "A" and title "B" give "A B"; a missing part is left out, and
        // the result is trimmed below.
        String term = (artist != null ? artist + " " : "") + (title != null ? title : "");
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://itunes.apple.com/search?media=music&term=" + Uri.encode(term.trim())));
        // NEW_TASK lets a context that is not an activity start the browser.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            Log.w(TAG, "no browser for the song", e);
        }
    }

    /** Shares the item with the app's link (manifest meta-data manifest_key_app_def_app_url). */
    public static void share(Context context, Object item) {
        if (!(item instanceof UserSelectable)) {
            return;
        }
        String appUrl = null;
        try {
            // Meta-data are loaded only when GET_META_DATA is passed; without it ai.metaData would
            // be null.
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = ai.metaData;
            appUrl = metaData != null ? metaData.getString(context.getString(R.string.manifest_key_app_def_app_url)) : null;
        } catch (PackageManager.NameNotFoundException e) {
            appUrl = null;
        }
        CharSequence title = ((UserSelectable) item).getTitle(context);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "myTuner Android");
        // Without the app link the text is just the title; String.valueOf turns a null title into
        // "null".
        intent.putExtra(Intent.EXTRA_TEXT, appUrl != null ? title + " " + appUrl : String.valueOf(title));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The chooser is what gets started, so it needs its own NEW_TASK flag as well.
        context.startActivity(Intent.createChooser(intent, title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** A promotional unlock of the paid version: none is offered, so the free version stays free. */
    public static boolean isAppturboUnlockable(Context context) {
        return false;
    }

    /** Ads are not served here, so there is no ad blocker to report. */
    public static void reportAdblockerPresence() {
        Log.d(TAG, "ad blocker check skipped");
    }

    // ------------------------------------------------------------------ files

    /** Podcast episodes downloaded to Podcasts/myTuner/podcasts. */
    public static boolean hasDownloadedPodcasts(Context context) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PODCASTS), "myTuner/podcasts");
        // listFiles returns null when the folder is missing or unreadable, which counts as no
        // downloads.
        File[] files = dir.listFiles();
        if (files == null) {
            return false;
        }
        for (File file : files) {
            // Only plain files ending in .mp3 count; subfolders are skipped.
            if (file.isFile() && file.getName().endsWith(".mp3")) {
                return true;
            }
        }
        return false;
    }

    /** Saves the image as name.png in the app's files folder. */
    public static void storeBitmap(Bitmap bitmap, String name, Context context) {
        if (bitmap == null || name == null) {
            return;
        }
        // ".png" is appended to the name, and an existing file of that name is overwritten.
        File file = new File(context.getFilesDir(), name + ".png");
        // try-with-resources closes the stream even when compressing or writing fails.
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.w(TAG, "could not store " + file, e);
        }
    }

    /** The app's recent log lines, for crash reports. */
    public static String getLogcatDump() {
        StringBuilder log = new StringBuilder();
        try {
            // -d dumps the buffer and exits instead of following it; -t 200 keeps the last 200
            // lines.
            Process process = Runtime.getRuntime().exec(new String[]{"logcat", "-d", "-t", "200"});
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    log.append(line).append('\n');
                }
            }
        } catch (IOException | RuntimeException e) {
            // A failed dump still returns text, with the error message in place of the log.
            log.append("logcat unavailable: ").append(e.getMessage());
        }
        return log.toString();
    }

    public static String removeAccents(String text) {
        return StringHelpers.removeAccents(text);
    }

    /** Samsung devices on Android 5 whose platform player mishandles some streams. */
    public static boolean isAffectedSamsungDevice() {
        // Matches API levels 21 and 22 only.
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER)
                && (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1);
    }

    /** Weather units for the alarm's spoken forecast: 1 imperial, otherwise metric. */
    public static String getWeatherUnitsName(int units) {
        // Any value other than 1, including 0 and unknown values, gives "metric".
        return units == 1 ? "imperial" : "metric";
    }

    // ------------------------------------------------------------------ dialogs

    /** Picks the default country among the stored ones. */
    public static void showCountriesDialog(final Context context, final boolean restart) {
        // Loads every stored country through a new database session; with none stored, no dialog
        // is shown.
        final List<Country> countries = Country.getAll(DatabaseManager.createSession(context));
        if (countries == null || countries.isEmpty()) {
            return;
        }
        CharSequence[] names = new CharSequence[countries.size()];
        for (int i = 0; i < names.length; i++) {
            // Labels are built in list order, so the clicked index picks from the same list.
            names[i] = countries.get(i).getTitle(context);
        }
        new AlertDialog.Builder(context)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stores the country code, not the title, then sends the change event.
                        PreferencesHelpers.setStringSetting(context, R.string.pref_key_default_country, countries.get(which).getCode());
                        EventsHelper.sendEvent(context, EventsHelper.EVENT_PREF_DEFAULT_COUNTRY_CHANGED);
                    }
                })
                .show();
    }

    /** Sleep timer: stops playback after the chosen minutes (0 turns it off). */
    public static void showZZZDialog(final Context context) {
        CharSequence[] labels = new CharSequence[SLEEP_TIMER_MINUTES.length];
        for (int i = 0; i < labels.length; i++) {
            // The 0 entry shows the localized "off" text; the others show "N min".
            labels[i] = SLEEP_TIMER_MINUTES[i] == 0 ? context.getString(R.string.TRANS_GENERAL_OFF)
                    : SLEEP_TIMER_MINUTES[i] + " min";
        }
        new AlertDialog.Builder(context)
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is an index into SLEEP_TIMER_MINUTES, since the labels were built
                        // in the same order.
                        setSleepTimer(context, SLEEP_TIMER_MINUTES[which]);
                    }
                })
                .show();
    }

    static void setSleepTimer(Context context, int minutes) {
        // The choice is stored before the alarm is set or cancelled.
        PreferencesHelpers.setIntSetting(context, R.string.pref_key_sleep_timer, minutes);
        Intent close = new Intent().setComponent(new ComponentName(context, MEDIA_SERVICE)).putExtra(COMMAND_EXTRA, "CLOSE");
        // Always request code 0 with the same component and extra; FLAG_CANCEL_CURRENT cancels any
        // existing matching pending intent before this one is created.
        PendingIntent pending = PendingIntent.getService(context, 0, close,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (minutes == 0) {
            alarms.cancel(pending);
        } else {
            // RTC_WAKEUP fires at a wall-clock time even while the device sleeps; the 60000L
            // literal keeps the product in long arithmetic, so 30 minutes is 1,800,000 ms from
            // now.
            alarms.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + minutes * 60000L, pending);
        }
    }

    /** Picks one of the device equalizer's presets for the player. */
    public static void showEqualizerDialog(final Context context) {
        final List<CharSequence> names = new ArrayList<>();
        try {
            // Priority 0 on audio session 0, the output mix, used only to read the preset names.
            Equalizer equalizer = new Equalizer(0, 0);
            for (short i = 0; i < equalizer.getNumberOfPresets(); i++) {
                names.add(equalizer.getPresetName(i));
            }
            // Released right after the names are read.
            equalizer.release();
        } catch (RuntimeException | UnsatisfiedLinkError e) {
            Log.w(TAG, "no equalizer on this device", e);
        }
        // No presets means no dialog.
        if (names.isEmpty()) {
            return;
        }
        new AlertDialog.Builder(context)
                .setItems(names.toArray(new CharSequence[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stores the preset index as text; it matches the order in which the names
                        // were read.
                        PreferencesHelpers.setStringSetting(context, R.string.pref_key_eq, String.valueOf(which));
                        EventsHelper.sendEvent(context, EventsHelper.EVENT_PREF_EQUALIZER_PRESET_CHANGED);
                    }
                })
                .show();
    }
}
