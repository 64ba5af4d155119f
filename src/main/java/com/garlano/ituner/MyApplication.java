/*
 * Acts as the process-wide application object: onCreate publishes the singleton, starts the
 * settings, API, analytics and crash-reporting libraries, optionally sets up Realm, loads the
 * persisted listening totals and registers a play-state receiver plus a process lifecycle
 * observer. When the whole process goes to the background with nothing playing, a 45-second timer
 * stops MediaService; coming back to the foreground cancels that timer and restarts the service if
 * it is gone. registerStartPlaying and registerStopPlaying must be called in pairs to add up
 * listening time and send milestone analytics events. The class also caches the database session,
 * keeps FIFO queues of calendar subscriptions and holds one reference per confirmation dialog, so
 * that showing a dialog again first dismisses the old one.
 */
package com.garlano.ituner;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.arch.lifecycle.ProcessLifecycleOwner;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.multidex.MultiDexApplication;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDelegate;
import android.util.Log;
import android.widget.Toast;

import com.garlano.ituner.analytics.AnalyticsManager;
import com.garlano.ituner.analytics.NewFirebaseAnalyticsManager;
import com.garlano.ituner.application.AppSettingsManager;
import com.garlano.ituner.application.activities.CalendarSubscriptionsManager;
import com.garlano.ituner.data.APISyncService;
import com.garlano.ituner.media.service.MediaService;
import com.garlano.ituner.media.service.MediaServiceCommandHelper;
import com.garlano.ituner.navigation.NavigationManager;
import com.garlano.ituner.navigation.entities.DownloadPodcastEntity;
import com.garlano.ituner.navigation.entities.FavoriteEntityItem;
import com.garlano.ituner.preference.Preferences;
import com.garlano.ituner.utils.Utils;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.api.API;
import com.garlano.mytuner.dataprovider.db.DatabaseManager;
import com.garlano.mytuner.dataprovider.db.greendao.DaoSession;
import com.garlano.mytuner.dataprovider.db.objects.Radio;
import com.garlano.mytuner.dataprovider.helpers.EventsHelper;
import com.garlano.mytuner.dataprovider.myAlarm.HolidayObject;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.ndk.CrashlyticsNdk;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import io.fabric.sdk.android.Fabric;
import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings("SameParameterValue,WeakerAccess")
public class MyApplication extends MultiDexApplication {

    private static final String TAG = MyApplication.class.getSimpleName();
    /**
     * Set at the start of onCreate; until then getInstance returns null, and the timer tasks and
     * isSpecialTWAndroidTV reach the application through it.
     */
    private static MyApplication sInstance;
    /**
     * Cached greenDAO session, built lazily and replaced by getDaoSession when it is found
     * unusable.
     */
    private DaoSession mDaoSession;
    /**
     * Each dialog field holds the dialog of its kind that is currently shown, or null. The
     * matching show method dismisses the old one first, and the matching dismiss method clears the
     * field only after dismiss() succeeds.
     */
    private AlertDialog mNoNetworkDialog;
    private AlertDialog mHuaweiBackgroundSettingDialog;
    private AlertDialog mDeleteDownloadPodcastDialog;
    private AlertDialog mDeleteCustomRadioDialog;
    private AlertDialog mDismissDownloadDialog;
    private Radio lastRadio;
    private String currentChartType;
    /**
     * Static so that HolidaysTask can fill it; it stays null until a fetch completes, and it
     * becomes null again when a fetch fails.
     */
    private static List<HolidayObject> mHolidaysList;
    private boolean response = false;
    /**
     * Wall-clock milliseconds at which the current listening period started; loaded from
     * preferences, defaulting to the time of launch.
     */
    private long lastTimeListened;
    /**
     * Listening milliseconds added up across sessions and persisted on every registerStopPlaying.
     */
    private long totalTimeListened;
    /**
     * Persisted flags telling whether the matching milestone event was already sent, so that the
     * timer tasks do not send it again.
     */
    boolean times10H;
    boolean times100H;
    /**
     * Grace period of 45,000 ms (45 s) between the process going to the background, with nothing
     * playing, and MediaService being stopped.
     */
    private static final long RUN_IN_BACKGROUND_TIME = 45000;
    private CalendarSubscriptionsManager radioSubscriptionManager;

    /**
     * Holds PLAYING_STOPPED_TIME or PLAYING_RECORDING_TIME once onCreate has run; while it is
     * still 0, both registerStartPlaying and registerStopPlaying do nothing.
     */
    int state = 0;
    private final int PLAYING_RECORDING_TIME = 1;
    private final int PLAYING_STOPPED_TIME = 2;


    /**
     * Timer for the pending background stop of MediaService; it is non-null only between a
     * background transition (or a receiver restart) and its cancellation.
     */
    private Timer timerBK;

    /**
     * Does anything only while timerBK is non-null, that is, while a background stop is pending.
     * On each play-state broadcast it cancels the countdown. If playback is running it logs a
     * background-playback event and leaves timerBK null, so later broadcasts are ignored until the
     * next ON_STOP; if playback is paused it starts a fresh 45-second countdown.
     */
    private final BroadcastReceiver receiverPlay = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.garlano.mytuner.events.PLAYER_PLAYSTATE_CHANGED")
                    || intent.getAction().equals("com.garlano.mytuner.events.PLAYER_PLAY_SUCCESS")) {
                if (timerBK == null) {
                    return;
                }
                timerBK.cancel();
                timerBK = null;

                // The service's static instance may be null; in that case both branches are
                // skipped and no new countdown is started.
                MediaService service = MediaService.sService;
                if (service != null && service.isPlaying()) {
                    NewFirebaseAnalyticsManager.getInstance().registerEvent("PLAYING_IN_BACKGROUND");
                }
                if (service != null && !service.isPlaying()) {
                    timerBK = new Timer();
                    timerBK.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Runs on the Timer's own thread and stops the service through the
                            // application context, so it does not depend on any activity still
                            // being alive.
                            getInstance().getApplicationContext().stopService(new Intent(getInstance().getApplicationContext(), MediaService.class));
                        }
                    }, RUN_IN_BACKGROUND_TIME);
                }
                }
        }
    };

    /**
     * FIFO queues created in onCreate: the add methods append, and getCalendarToAdd and
     * getCalendarToRemove take from the head. Calling any of them before onCreate would hit a null
     * list.
     */
    private List<CalendarSubscriptionsManager.TeamRadioCalendarSubscription> calendarsToFRemove;
    private List<CalendarSubscriptionsManager.TeamRadioCalendarSubscription> calendarsToAdd;
    private List<ExchangedEvent> eventsToAdd;
    private LinkedList<ExchangedEvent> eventsToRemove;

    /**
     * Holds the two milestone tasks during one listening period; it is created in
     * registerStartPlaying and cancelled in registerStopPlaying.
     */
    Timer timer;
    private TimerTask taskTENH;
    private TimerTask taskHUNDREDH;

    private BackgroundStatusObserver lifeCycleObserver;

    /**
     * Registered with ProcessLifecycleOwner, so ON_STOP arrives (after the library's short delay)
     * once no activity is visible, and ON_START arrives when the first activity becomes visible
     * again, not for each activity.
     */
    class BackgroundStatusObserver implements LifecycleObserver {

        @SuppressWarnings("unused")
        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        public void moveToBackround() {
            // Cancels any countdown that is already pending, so that at most one stop is scheduled
            // at a time.
            if (timerBK != null) {
                timerBK.cancel();
            }

            MediaService service = MediaService.sService;

            if (service != null && service.isPlaying()) {
                NewFirebaseAnalyticsManager.getInstance().registerEvent("PLAYING_IN_BACKGROUND");
            }

            // Nothing is scheduled while audio is playing, which lets playback go on in the
            // background; the receiver takes over if playback later pauses.
            if (service != null && !service.isPlaying()) {
                timerBK = new Timer();
                timerBK.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        getInstance().getApplicationContext().stopService(new Intent(getInstance().getApplicationContext(), MediaService.class));
                    }
                }, RUN_IN_BACKGROUND_TIME);
            }
        }

        @SuppressWarnings("unused")
        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        public void moveToForeground() {
            // Clearing the field, not only cancelling it, is what makes receiverPlay ignore
            // play-state broadcasts while the app is in the foreground.
            if (timerBK != null) {
                timerBK.cancel();
                timerBK = null;
            }

            // Restarts the media service if the background countdown, or anything else, has
            // stopped it.
            if (MediaService.sService == null) {
                MediaServiceCommandHelper.startService(getInstance().getApplicationContext());
            }
        }
    }

    public static MyApplication getInstance() {
        return sInstance;
    }

    /**
     * Tells whether one fixed package is installed; getPackageInfo throws NameNotFoundException
     * when it is missing, and that is mapped to false.
     */
    private boolean isPackageInstalled(PackageManager packagemanager) {
        try {
            packagemanager.getPackageInfo("com.bandott.csetupwizard", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Uses reflection to replace a static Typeface field, such as "SERIF" as called from onCreate,
     * with a font loaded from assets, so every view that asks for that default family gets the
     * custom font. Any failure (missing asset, unknown field name, access refused) is only logged,
     * and the default stays in place.
     */
    public static void overrideFont(Context context, String defaultFontNameToOverride, String customFontFileName) {

        try {
            final Typeface customFontTypeface = Typeface.createFromAsset(context.getAssets(), customFontFileName);
            final Field defaultFontTypefaceField = Typeface.class.getDeclaredField(defaultFontNameToOverride);
            defaultFontTypefaceField.setAccessible(true);
            defaultFontTypefaceField.set(null, customFontTypeface);
        } catch (Exception e) {
            Log.e("Can not set custom font", customFontFileName + " instead of " + defaultFontNameToOverride);
        }
    }

    public synchronized void addCalendarToAdd(CalendarSubscriptionsManager.TeamRadioCalendarSubscription calendarToAdd) {
        calendarsToAdd.add(calendarToAdd);
    }

    public void addCalendarToRemove(CalendarSubscriptionsManager.TeamRadioCalendarSubscription calendarToRemove) {
        calendarsToFRemove.add(calendarToRemove);
    }

    /**
     * Deletes the file podcastTitle from the public podcasts directory plus "/myTuner/podcasts",
     * creating the folder first if it is missing. For example, "ep1.mp3" resolves to
     * <Podcasts>/myTuner/podcasts/ep1.mp3. Only when delete() returns true is the user told, using
     * the display title, and a list-refresh event broadcast; a missing file does nothing at all.
     */
    public void deleteDownloadPodcast(final Context context, String podcastTitle, final String title) {
        String podcastsPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PODCASTS).toString() + "/myTuner/podcasts";
        File podcastsFolder = new File(podcastsPath);
        if (!podcastsFolder.exists()) {
            podcastsFolder.mkdirs();
        }
        File podcastToDelete = new File(podcastsFolder, podcastTitle);
        boolean deleted = podcastToDelete.delete();
        if (deleted) {
            // The toast is guarded because the given context may no longer be able to show one;
            // the failure is reported to Crashlytics, and the refresh broadcast still goes out.
            try {
                Toast.makeText(context, getString(R.string.TRANS_DELETE_PODCAST_DIALOG_RESULT) + " " + title, Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.log(Log.ERROR, "SHOW_TOAST", e.getMessage());
                Crashlytics.logException(e);
            }
            EventsHelper.sendEvent(context, "com.garlano.mytuner.events.UPDATE_DOWNLOAD_PODCAST_LIST");
        }
    }

    /**
     * The field keeps its dialog if dismiss() throws, so a later call tries again; the four other
     * dismiss methods below follow the same pattern.
     */
    public void dismissDeleteCustomRadioDialog() {
        if (mDeleteCustomRadioDialog != null) {
            try {
                mDeleteCustomRadioDialog.dismiss();
                mDeleteCustomRadioDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void dismissDeleteDownloadPodcastDialog() {
        if (mDeleteDownloadPodcastDialog != null) {
            try {
                mDeleteDownloadPodcastDialog.dismiss();
                mDeleteDownloadPodcastDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void dismissDismissDownloadsDialog() {
        if (mDismissDownloadDialog != null) {
            try {
                mDismissDownloadDialog.dismiss();
                mDismissDownloadDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void dismissHuaweiBackgroundSettingDialog() {
        if (mHuaweiBackgroundSettingDialog != null) {
            try {
                mHuaweiBackgroundSettingDialog.dismiss();
                mHuaweiBackgroundSettingDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void dismissNoNetworkDialog() {
        if (mNoNetworkDialog != null) {
            try {
                mNoNetworkDialog.dismiss();
                mNoNetworkDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Pops the oldest queued subscription, or returns null when the queue is empty. With [A, B]
     * queued it returns A and leaves [B]; remove(Object) drops the first equal element, which is
     * the head just read.
     */
    public CalendarSubscriptionsManager.TeamRadioCalendarSubscription getCalendarToAdd() {
        if (calendarsToAdd.isEmpty()) {
            return null;
        }
        CalendarSubscriptionsManager.TeamRadioCalendarSubscription calendarToAdd = calendarsToAdd.get(0);
        calendarsToAdd.remove(calendarToAdd);
        return calendarToAdd;
    }

    /**
     * Same FIFO pop as getCalendarToAdd, applied to the removal queue.
     */
    public CalendarSubscriptionsManager.TeamRadioCalendarSubscription getCalendarToRemove() {
        if (calendarsToFRemove.isEmpty()) {
            return null;
        }
        CalendarSubscriptionsManager.TeamRadioCalendarSubscription calendarTRemove = calendarsToFRemove.get(0);
        calendarsToFRemove.remove(calendarTRemove);
        return calendarTRemove;
    }

    public String getCurrentChartType() {
        return currentChartType;
    }

    /**
     * Makes sure the database exists, throws away a cached session that is unusable, and then
     * returns the cached session or a newly created one.
     */
    public DaoSession getDaoSession() {

        // If the database file already exists, it is only marked as initialized; otherwise it is
        // created. A creation failure is reported to Crashlytics, and a session is still attempted
        // below.
        if (!DatabaseManager.isInitialized()) {

            boolean exists = DatabaseManager.ExistDB(getApplicationContext());
            if (exists) {
                DatabaseManager.setIsInitialized(exists);
            } else {
                try {
                    DatabaseManager.InitializeDB(getApplicationContext());
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
            }
        }
        try {
            // A cached session is dropped when its database is null or is locked by the calling
            // thread, and also when these checks throw IllegalStateException; the next block then
            // opens a new one.
            if (mDaoSession != null && (mDaoSession.getDatabase() == null || mDaoSession.getDatabase().isDbLockedByCurrentThread())) {
                mDaoSession = null;
            }
        } catch (IllegalStateException e) {
            mDaoSession = null;
        }

        if (mDaoSession == null) {
            Log.d("MP", "MyApplication - Create Session");
            mDaoSession = DatabaseManager.createSession(this);
        }

        return mDaoSession;
    }

    public Radio getLastRadio() {
        return lastRadio;
    }

    /**
     * Returns the <meta-data> bundle from the manifest, or null when the package lookup fails; it
     * can also be null when no meta-data is declared.
     */
    public Bundle getMetadataBundle() {
        ApplicationInfo ai = null;
        try {
            ai = getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (ai == null) {
            return null;
        }
        return ai.metaData;
    }

    /**
     * Fetches the CalendarSubscriptionsManager singleton on first use and caches it; onCreate
     * resets the cache to null.
     */
    public CalendarSubscriptionsManager getRadioSubscriptionManager() {
        if (radioSubscriptionManager != null) {
            return radioSubscriptionManager;
        }
        radioSubscriptionManager = CalendarSubscriptionsManager.getInstance();
        return radioSubscriptionManager;
    }

    /**
     * Returns -1 if the app's own package cannot be found.
     */
    public int getVersionCode() {
        String packageName = getApplicationContext().getPackageName();
        try {
            return getApplicationContext().getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return -1;
        }

    }

    /**
     * Returns an empty string instead of null if the package lookup fails.
     */
    public String getVersionName() {
        String packageName = getApplicationContext().getPackageName();
        try {
            return getApplicationContext().getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public List<HolidayObject> getmHolidaysList() {
        return mHolidaysList;
    }

    /**
     * Masks uiMode down to its type bits, so that night-mode bits do not affect the comparison
     * with the television type.
     */
    public boolean isAndroidTV() {
        return (getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    public boolean isHuaweiTV() {
        return getResources().getBoolean(R.bool.is_huawei_tv);
    }

    /**
     * False when there is no active network at all (getActiveNetworkInfo returns null) as well as
     * when the active one is not connected.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public boolean isSpecialTWAndroidTV() {
        PackageManager pm = MyApplication.getInstance().getPackageManager();
        return isPackageInstalled(pm);
    }

    /**
     * Short-circuits in order, so the package-manager probe runs only when both resource checks
     * are false.
     */
    public boolean isTV() {
        return isAndroidTV() || isHuaweiTV() || isSpecialTWAndroidTV();
    }

    public boolean isTablet() {
        return getResources().getBoolean(R.bool.is_tablet);
    }

    /**
     * The order matters: sInstance is set first so that code using getInstance works during
     * startup, and API, analytics and settings are initialized before isAlarmApp and the other
     * settings calls below use them.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        timerBK = null;
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
        API.init(this);
        AnalyticsManager.getInstance().init(this);
        AppSettingsManager.getInstance().init(this);

        FacebookSdk.sdkInitialize(this);
        AppEventsLogger.activateApp(this);
        // Crashlytics and its NDK kit are set up on an AsyncTask worker thread, so crash reporting
        // may not be active yet during the rest of onCreate.
        new AsyncTask<Object, Void, Void>() {
            @Override
            protected Void doInBackground(Object... contexts) {
                Fabric.with((Context) contexts[0], new Crashlytics(), new CrashlyticsNdk());
                return null;
            }
        }.execute(this);

        Log.d("VersionCode", String.valueOf(getVersionCode()));
        // Realm is configured only for the alarm build. Schema version 0 together with
        // deleteRealmIfMigrationNeeded means stored Realm data is deleted, not migrated, when the
        // schema changes.
        if (AppSettingsManager.getInstance().isAlarmApp()) {
            Realm.init(getApplicationContext());
            RealmConfiguration config = new RealmConfiguration.Builder()
                    .name(Realm.DEFAULT_REALM_NAME)
                    .schemaVersion(0)
                    .deleteRealmIfMigrationNeeded()
                    .build();
            Realm.setDefaultConfiguration(config);
        }

        boolean isFirstLaunch = Preferences.getBooleanSetting(R.string.pref_key_is_first_launch, true);


        // Loaded before the first-launch block so that, on a first launch, these defaults (now, 0,
        // false, false) are what gets written back.
        lastTimeListened = Preferences.getLongSetting(R.string.pref_last_time_listened, System.currentTimeMillis());
        totalTimeListened = Preferences.getLongSetting(R.string.pref_total_time_listened, 0);
        times10H = Preferences.getBooleanSetting(R.string.pref_times10h, false);
        times100H = Preferences.getBooleanSetting(R.string.pref_times100h, false);

        // Runs once per install: it persists the initial listening values, records the
        // first-launch time and clears the first-launch flag; the appturbo flag is set only when
        // both conditions hold.
        if (isFirstLaunch) {
            if (Utils.isAppturboUnlockable(this) && AppSettingsManager.getInstance().isRadioFreeGooglePlayStore()) {
                Preferences.setBooleanSetting(R.string.pref_key_is_appturbo_install, true);
            }
            Preferences.setLongSetting(R.string.pref_last_time_listened, lastTimeListened);
            Preferences.setLongSetting(R.string.pref_total_time_listened, totalTimeListened);
            Preferences.setBooleanSetting(R.string.pref_times10h, false);
            Preferences.setBooleanSetting(R.string.pref_times100h, false);
            Preferences.setBooleanSetting(R.string.pref_key_is_first_launch, false);
            Preferences.setLongSetting(R.string.pref_key_first_launch_time, System.currentTimeMillis());

        }

        // Cleared on every launch, not only the first one.
        Preferences.setLongSetting(R.string.pref_key_other_last_timed_interstitial_dismissed, 0L);

        // Lets the first registerStartPlaying begin recording.
        state = PLAYING_STOPPED_TIME;
        MyApplication.overrideFont(getApplicationContext(), "SERIF", "fonts/quicksandregular.ttf");

        // Must happen before any add or get call on the queues, because those dereference the
        // lists directly.
        calendarsToFRemove = new LinkedList<>();
        calendarsToAdd = new LinkedList<>();
        eventsToAdd = new LinkedList<>();
        eventsToRemove = new LinkedList<>();
        radioSubscriptionManager = null;
        AppSettingsManager.getInstance().setNumberOfSessions(0);
        lifeCycleObserver = new BackgroundStatusObserver();

        // The receiver is registered before the observer is attached; it stays idle until the
        // first ON_STOP creates timerBK.
        EventsHelper.registerReceiver(getApplicationContext(), receiverPlay,
                "com.garlano.mytuner.events.PLAYER_PLAYSTATE_CHANGED",
                "com.garlano.mytuner.events.PLAYER_PLAY_SUCCESS");
        ProcessLifecycleOwner.get().getLifecycle().addObserver(lifeCycleObserver);
    }


    /**
     * Any status other than SUCCESS, for example missing or outdated services, gives false.
     */
    public boolean playServicesAvailable() {
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        int google_api_status = availability.isGooglePlayServicesAvailable(this);
        return google_api_status == ConnectionResult.SUCCESS;
    }

    /**
     * Starts one listening period, and only from the stopped state. Each milestone task is
     * scheduled for the time still needed to reach its threshold. With 800,000,000 ms already
     * listened, the first task fires after 864,000,000 − 800,000,000 = 64,000,000 ms and the
     * second after 8,640,000,000 − 800,000,000 = 7,840,000,000 ms of uninterrupted playback.
     */
    public void registerStartPlaying() {
        if (state == PLAYING_STOPPED_TIME) {
            timer = new Timer();
            taskTENH = new TimerTask() {
                @Override
                public void run() {
                    if (!times10H) {
                        NewFirebaseAnalyticsManager.getInstance().registerEvent("LISTENED_MORE_THAN_10H");
                        times10H = true;
                        Preferences.setBooleanSetting(R.string.pref_times10h, true);
                    }
                }
            };
            taskHUNDREDH = new TimerTask() {
                @Override
                public void run() {
                    if (!times100H) {
                        NewFirebaseAnalyticsManager.getInstance().registerEvent("LISTENED_MORE_THAN_100H");
                        times100H = true;
                        Preferences.setBooleanSetting(R.string.pref_times100h, true);
                    }
                }
            };
            lastTimeListened = System.currentTimeMillis();
            // 10 × 24 × 3600 × 1000 = 864,000,000 ms, and the next line uses ten times that,
            // 8,640,000,000 ms; the long suffix keeps the product from overflowing int.
            long timeUpdateH = 10L * 24 * 3600 * 1000 - totalTimeListened;
            long timeUpdateHH = 100L * 24 * 3600 * 1000 - totalTimeListened;

            // Timer.schedule throws IllegalArgumentException for a negative delay, so a threshold
            // that is already passed, or an event already sent, is skipped.
            if (timeUpdateH > 0 && !times10H) {
                timer.schedule(taskTENH, timeUpdateH);
            }
            if (timeUpdateHH > 0 && !times100H) {
                timer.schedule(taskHUNDREDH, timeUpdateHH);
            }
            // Later calls are ignored until registerStopPlaying, so repeated start notifications
            // do not create extra timers or reset lastTimeListened.
            state = PLAYING_RECORDING_TIME;
        }
    }

    /**
     * Ends a listening period: it adds the elapsed wall-clock time to the total, persists it and
     * cancels both pending tasks. timer is never null here, because the state becomes recording
     * only after it has been assigned. The threshold checks below catch a crossing whose timer
     * task had not fired yet.
     */
    public void registerStopPlaying() {
        if (state == PLAYING_RECORDING_TIME) {
            totalTimeListened += System.currentTimeMillis() - lastTimeListened;
            Preferences.setLongSetting(R.string.pref_total_time_listened, totalTimeListened);
            timer.cancel();
            if (totalTimeListened > 10L * 24 * 3600 * 1000 && !times10H) {
                NewFirebaseAnalyticsManager.getInstance().registerEvent("LISTENED_MORE_THAN_10H");
                times10H = true;
                Preferences.setBooleanSetting(R.string.pref_times10h, true);
            }
            if (totalTimeListened > 100L * 24 * 3600 * 1000) {
                NewFirebaseAnalyticsManager.getInstance().registerEvent("LISTENED_MORE_THAN_100H");
                times100H = true;
                Preferences.setBooleanSetting(R.string.pref_times100h, true);
            }
            state = PLAYING_STOPPED_TIME;
        }
    }

    public void setCurrentChartType(String currentChartType) {
        this.currentChartType = currentChartType;
    }

    public void setLastRadio(Radio lastRadio) {
        this.lastRadio = lastRadio;
    }

    /**
     * Returns early for a finishing activity, because a dialog cannot be shown in its window. The
     * dialog is built on the activity, made non-cancelable so that only the buttons close it, and
     * both buttons clear the field through dismissDeleteCustomRadioDialog. "Yes" deletes the item
     * through the given context.
     */
    public void showDeleteCustomRadioDialog(final Activity activity, final FavoriteEntityItem customfavoriteEntityItem, final Context context) {

        if (activity.isFinishing()) {
            return;
        }

        dismissDeleteCustomRadioDialog();

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setCancelable(false);

        builder.setTitle(getString(R.string.TRANS_DELETE_CUSTOM_STATION_DIALOG_TITLE));
        builder.setMessage(getString(R.string.TRANS_DELETE_CUSTOM_STATION_DIALOG_MESSAGE, customfavoriteEntityItem.getTitle(context)));
        builder.setNegativeButton(activity.getString(R.string.TRANS_LOGOUT_CONFIRMATION_NO), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dismissDeleteCustomRadioDialog();
            }
        });
        builder.setPositiveButton(activity.getString(R.string.TRANS_LOGOUT_CONFIRMATION_YES), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                customfavoriteEntityItem.delete(context);
                dismissDeleteCustomRadioDialog();
            }
        });

        mDeleteCustomRadioDialog = builder.create();
        mDeleteCustomRadioDialog.show();

        AnalyticsManager.getInstance().reportEvent("SAW_DISMISS_DOWNLOADS_DIALOG", "", "", 0);
    }

    /**
     * Same dialog pattern; "Yes" passes the activity as the context, which deleteDownloadPodcast
     * then uses for its toast and refresh broadcast.
     */
    public void showDeleteDownloadPodcastDialog(final Activity activity, final String podcastTitle, final String title) {

        if (activity.isFinishing()) {
            return;
        }

        dismissDeleteDownloadPodcastDialog();

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setCancelable(false);

        builder.setTitle(getString(R.string.TRANS_DELETE_PODCAST_DIALOG_TITLE));
        builder.setMessage(getString(R.string.TRANS_DELETE_PODCAST_DIALOG_MESSAGE, title));
        builder.setNegativeButton(activity.getString(R.string.TRANS_LOGOUT_CONFIRMATION_NO), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dismissDeleteDownloadPodcastDialog();
            }
        });
        builder.setPositiveButton(activity.getString(R.string.TRANS_LOGOUT_CONFIRMATION_YES), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteDownloadPodcast(activity, podcastTitle, title);
                dismissDeleteDownloadPodcastDialog();
            }
        });

        mDeleteDownloadPodcastDialog = builder.create();
        mDeleteDownloadPodcastDialog.show();

        AnalyticsManager.getInstance().reportEvent("SAW_DISMISS_DOWNLOADS_DIALOG", "", "", 0);
    }

    /**
     * Same dialog pattern; "Yes" broadcasts the cancel-download event, and whoever listens for it
     * does the cancelling, while "No" only closes the dialog.
     */
    public void showDismissDownloadsDialog(final Activity activity) {

        if (activity.isFinishing()) {
            return;
        }

        dismissDismissDownloadsDialog();

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setCancelable(false);

        builder.setTitle(getString(R.string.TRANS_DOWNLOAD_PROGRESS_DIALOG_TITLE));
        builder.setMessage(getString(R.string.TRANS_DOWNLOAD_PROGRESS_DIALOG_MESSAGE));
        builder.setNegativeButton(activity.getString(R.string.TRANS_LOGOUT_CONFIRMATION_NO), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dismissDismissDownloadsDialog();
            }
        });
        builder.setPositiveButton(activity.getString(R.string.TRANS_LOGOUT_CONFIRMATION_YES), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                EventsHelper.sendEvent(activity, "com.garlano.mytuner.events.CANCEL_DOWNLOAD");
                dismissDismissDownloadsDialog();
            }
        });

        mDismissDownloadDialog = builder.create();
        mDismissDownloadDialog.show();

        AnalyticsManager.getInstance().reportEvent("SAW_DISMISS_DOWNLOADS_DIALOG", "", "", 0);
    }

    /**
     * Same pattern, except that no analytics event is sent. The positive button opens the system
     * request to exempt this package from battery optimizations, using a "package:" URI followed
     * by the context's package name.
     */
    public void showHuaweiBackgroundSettingDialog(final Activity activity, final Context context) {

        if (activity.isFinishing()) {
            return;
        }

        dismissHuaweiBackgroundSettingDialog();

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setCancelable(false);

        builder.setTitle(getString(R.string.TRANS_HUAWEI_TITLE));
        builder.setMessage(getString(R.string.TRANS_HUAWEI_MESSAGE));
        builder.setNegativeButton(getString(R.string.TRANS_GENERAL_DISMISS), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dismissHuaweiBackgroundSettingDialog();
            }
        });
        builder.setPositiveButton(getString(R.string.TRANS_GENERAL_GO_TO_SETTINGS), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final String packageName = context.getPackageName();
                context.getSystemService(Context.POWER_SERVICE);

                final Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + String.valueOf(packageName)));
                activity.startActivity(intent);
            }
        });

        mHuaweiBackgroundSettingDialog = builder.create();
        mHuaweiBackgroundSettingDialog.show();
    }

    /**
     * Non-cancelable, so the user must choose: the neutral button appears only when downloaded
     * podcasts exist and opens their screen, the negative button finishes the activity, and the
     * positive button opens the wireless settings.
     */
    public void showNoNetworkDialog(final Activity activity) {

        if (activity.isFinishing()) {
            return;
        }

        dismissNoNetworkDialog();

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setCancelable(false);

        builder.setTitle(activity.getString(R.string.TRANS_NETWORK_DIALOG_TITLE));
        builder.setMessage(activity.getString(R.string.TRANS_NETWORK_DIALOG_MESSAGE));

        if (Utils.hasDownloadedPodcasts(activity)) {
            builder.setNeutralButton(getString(R.string.TRANS_DOWNLOADED_PODCASTS_DIALOG), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DownloadPodcastEntity entity = new DownloadPodcastEntity();
                    // The cast requires the activity to be a FragmentActivity; any other type
                    // throws ClassCastException here.
                    NavigationManager.showScreen((FragmentActivity) activity, entity, 0, false);
                }
            });
        }
        builder.setNegativeButton(activity.getString(R.string.TRANS_NETWORK_DIALOG_NEGATIVE), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                activity.finish();
            }
        });
        builder.setPositiveButton(activity.getString(R.string.TRANS_NETWORK_DIALOG_POSITIVE), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Starting the settings screen can throw when no activity handles the action; the
                // failure is swallowed, and the dialog just closes.
                try {
                    Intent dialogIntent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                    activity.startActivity(dialogIntent);
                } catch (Exception ignored) {
                }
            }
        });

        mNoNetworkDialog = builder.create();
        mNoNetworkDialog.show();

        AnalyticsManager.getInstance().reportEvent("SAW_NO_NETWORK_DIALOG", "", "", 0);
    }

    /**
     * From API 26 (O) on, the service is started with startForegroundService, and APISyncService
     * must then call startForeground shortly afterwards, as the platform requires; older versions
     * use a plain start.
     */
    public void startUpdateService() {
        Intent intent = new Intent(this, APISyncService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
    }
    // MODELS
    public static class ExchangedEvent {
        private int nextId;
        private long callId;
        private long radioId;
        private String title;
        private String description;
        private long startTime;
        private TimeZone timeZone;
        private int syncType;

        public ExchangedEvent(int nextId) {
            this.nextId = nextId;
        }

        public ExchangedEvent(int nextId, String title, String description, long radioId, long startingTime, TimeZone timeZone, int syncType, long callId) {
            this.nextId = nextId;
            this.title = title;
            this.description = description;
            this.startTime = startingTime;
            this.timeZone = timeZone;
            this.syncType = syncType;
            this.callId = callId;
            this.radioId = radioId;
        }

        public long getCallId() {
            return callId;
        }

        public void setCallId(long callId) {
            this.callId = callId;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public int getNextId() {
            return nextId;
        }

        public void setNextId(int nextId) {
            this.nextId = nextId;
        }

        public long getRadioId() { return radioId; }

        public void setRadioId(long radioId) { this.radioId = radioId; }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public int getSyncType() {
            return syncType;
        }

        public void setSyncType(int syncType) {
            this.syncType = syncType;
        }

        public TimeZone getTimeZone() {
            return timeZone;
        }

        public void setTimeZone(TimeZone timeZone) {
            this.timeZone = timeZone;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    // HOLIDAYS
    public static class HolidaysTask extends AsyncTask<String, Void, ArrayList<HolidayObject>> {

        final Context context;
        public HolidaysTask(Context context) {
            super();
            this.context = context;
        }

        @Override
        protected ArrayList<HolidayObject> doInBackground(String... strings) {

            try {
                // Any exception, including a failed cast of the returned list, is caught, and null
                // is returned.
                return (ArrayList<HolidayObject>) API.getAllHolidaysByCountry(AppSettingsManager.getInstance().getAppCodename(), Preferences.getDefaultHolidayCountryCode());
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(ArrayList<HolidayObject> o) {
            // Replaces the previous list unconditionally, so a failed fetch clears holidays that
            // were loaded earlier.
            MyApplication.mHolidaysList = o;
        }
    }
}
