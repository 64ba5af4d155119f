/*
 * Keeps one process-wide manager that forwards activity, service and reporting calls to one
 * adapter per Network, and tracks usage sessions in Preferences. A new session begins when the
 * absence between the leave time stored by leftApp and the next enteredApp exceeds
 * SESSION_THRESHOLD seconds. Crossing it bumps the session count, resets per-session counters and
 * saves the earlier session as an AppUsageEvent. Leave recording and the session save run on
 * AsyncTasks, while resume handling runs on the calling thread. Adapters exist only after init,
 * and the per-network methods expect their network to be registered.
 */
package com.garlano.ituner.analytics;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.analytics.adapters.AmazonAdapter;
import com.garlano.ituner.analytics.adapters.AnalyticsNetworkAdapter;
import com.garlano.ituner.analytics.adapters.GoogleAnalyticsAdapter;
import com.garlano.ituner.analytics.adapters.PlaceHolderAnalyticsAdapter;
import com.garlano.ituner.application.AppSettingsManager;
import com.garlano.ituner.media.service.MediaService;
import com.garlano.ituner.preference.Preferences;
import com.garlano.ituner.utils.Utils;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.db.objects.AppUsageEvent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mopub.mobileads.MoPubConversionTracker;

import java.util.Date;
import java.util.HashMap;

public class AnalyticsManager {

    /**
     * Created lazily by getInstance; the nested tasks reach the manager through getInstance or the
     * enclosing instance.
     */
    private static AnalyticsManager sInstance;
    /**
     * Filled by init; HashMap iteration has no fixed order, so the broadcast methods reach the
     * adapters in an unspecified order.
     */
    private final HashMap<Network, AnalyticsNetworkAdapter> mAnalyticsNetworkAdapters = new HashMap<>();
    /**
     * Compared with differences of Utils.getCurrentTimeInSeconds values: a leave at 1000 and a
     * return at 8300 is 7300 seconds of absence, which starts a new session.
     */
    private static final int SESSION_THRESHOLD = 7200; // absence for more than 2 hours = new session

    /**
     * Set by onMainActivityStart and read by onMainActivityStop; it stays 0 if a stop comes before
     * any start.
     */
    private long mForegroundStart;

    private AnalyticsManager() {
    }

    public static AnalyticsManager getInstance() {
        if (sInstance == null) {
            sInstance = new AnalyticsManager();
        }

        return sInstance;
    }

    /**
     * Writes a session-startup AppUsageEvent for the current session count, dated from the stored
     * start seconds converted to milliseconds.
     */
    private void saveLastSession() {
        int sessionNumber = getSessionsCount();
        long sessionStartInSeconds = Preferences.getLongSetting(R.string.pref_key_other_started_last_session_at, 0);
        Preferences.getLongSetting(R.string.pref_key_other_last_left_app_at, 0);

        AppUsageEvent.createSessionStartupEvent(MyApplication.getInstance().getDaoSession(), sessionNumber + "", new Date(sessionStartInSeconds * 1000));
    }

    /**
     * Increments the session count when a new session started and stores current app start time
     *
     * @param context A context.
     */
    public void enteredApp(Context context) {
        // get session number
        int sessionNumber = Preferences.getIntSetting(R.string.pref_key_other_sessions_count, 0);
        long lastLeftAppTime = Preferences.getLongSetting(R.string.pref_key_other_last_left_app_at, 0);
        long nowInSeconds = Utils.getCurrentTimeInSeconds();

        // A stored leave time of 0, the preference default, makes the absence equal the whole
        // current seconds value, which far exceeds the threshold and counts as a new session.
        long inactiveTime = nowInSeconds - lastLeftAppTime;
        if (inactiveTime > SESSION_THRESHOLD) { // Inactive for more than SESSION_THRESHOLD seconds == new session started
            // save the previous session
            if (sessionNumber > 1) {
                new SaveLastSession_AsyncTask().execute();
            }

            ++sessionNumber;
            Preferences.setIntSetting(R.string.pref_key_other_sessions_count, sessionNumber);
            Preferences.setLongSetting(R.string.pref_key_other_started_last_session_at, nowInSeconds);
            // Zeroing the leave time makes the next leftApp see a huge gap and write the
            // session-end event for this session.
            Preferences.setLongSetting(R.string.pref_key_other_last_left_app_at, 0);

            // reset played time and audio ad time
            Preferences.setLongSetting(R.string.pref_key_other_session_played_time, 0);
            Preferences.setLongSetting(R.string.pref_key_other_last_audio_ad_time, 0);

            // reset rater variables
            Preferences.setIntSetting(R.string.pref_key_other_rater_successfull_plays, 0);
            Preferences.setBooleanSetting(R.string.pref_key_other_rater_errors, false);
            Preferences.setBooleanSetting(R.string.pref_key_other_rater_interstitials, false);

            FirebaseAnalytics fbAnalytics = FirebaseAnalytics.getInstance(context);
            fbAnalytics.setUserProperty("SessionsCount", String.valueOf(sessionNumber));
        }

        // Recorded on every entry, whether or not a new session began.
        long appStartTime = Utils.getCurrentTimeInSeconds();
        Preferences.setLongSetting(R.string.pref_key_other_last_started_app_at, appStartTime);
    }

    /**
     * The persisted count is 0 until enteredApp or incrementSession first bumps it.
     */
    public int getSessionsCount() {
        return Preferences.getIntSetting(R.string.pref_key_other_sessions_count, 0);
    }

    public enum Network {
        GoogleAnalytics,
        Amazon,
        Firebase
    }

    /**
     * Starts a new session without the absence check and saves the previous one on the calling
     * thread, then makes the same resets and Firebase property update as enteredApp.
     */
    public void incrementSession(Context context) {

        int sessionNumber = Preferences.getIntSetting(R.string.pref_key_other_sessions_count, 0);
        Preferences.getLongSetting(R.string.pref_key_other_last_left_app_at, 0);
        long nowInSeconds = Utils.getCurrentTimeInSeconds();
        // save the previous session
        if (sessionNumber > 1) {
            saveLastSession();
        }

        ++sessionNumber;
        Preferences.setIntSetting(R.string.pref_key_other_sessions_count, sessionNumber);
        Preferences.setLongSetting(R.string.pref_key_other_started_last_session_at, nowInSeconds);
        Preferences.setLongSetting(R.string.pref_key_other_last_left_app_at, 0);

        // reset played time and audio ad time
        Preferences.setLongSetting(R.string.pref_key_other_session_played_time, 0);
        Preferences.setLongSetting(R.string.pref_key_other_last_audio_ad_time, 0);

        // reset rater variables
        Preferences.setIntSetting(R.string.pref_key_other_rater_successfull_plays, 0);
        Preferences.setBooleanSetting(R.string.pref_key_other_rater_errors, false);
        Preferences.setBooleanSetting(R.string.pref_key_other_rater_interstitials, false);

        FirebaseAnalytics fbAnalytics = FirebaseAnalytics.getInstance(context);
        fbAnalytics.setUserProperty("SessionsCount", String.valueOf(sessionNumber));

        long appStartTime = Utils.getCurrentTimeInSeconds();
        Preferences.setLongSetting(R.string.pref_key_other_last_started_app_at, appStartTime);
    }

    /**
     * Returns without changes when the metadata bundle is null. Google Analytics and Amazon
     * adapters are added once each, and only when their manifest ID is non-empty, so repeated
     * calls keep existing ones. The Firebase slot is replaced with a new
     * PlaceHolderAnalyticsAdapter on every call that gets past the bundle check.
     */
    public void init(Context context) {

        Bundle bundle = MyApplication.getInstance().getMetadataBundle();
        if (bundle == null) {
            return;
        }

        if (!mAnalyticsNetworkAdapters.containsKey(Network.GoogleAnalytics)) {
            String googleAnalyticsTrackingId = bundle.getString(MyApplication.getInstance().getString(R.string.manifest_key_analytics_google_analytics), "");
            if (googleAnalyticsTrackingId != null && !googleAnalyticsTrackingId.isEmpty()) {
                mAnalyticsNetworkAdapters.put(Network.GoogleAnalytics, new GoogleAnalyticsAdapter(context, googleAnalyticsTrackingId));
            }
        }

        if (!mAnalyticsNetworkAdapters.containsKey(Network.Amazon)) {
            String amazonAnalyticsTrackingId = bundle.getString(MyApplication.getInstance().getString(R.string.manifest_key_analytics_amazon), "");
            if (amazonAnalyticsTrackingId != null && !amazonAnalyticsTrackingId.isEmpty()) {
                mAnalyticsNetworkAdapters.put(Network.Amazon, new AmazonAdapter(amazonAnalyticsTrackingId));
            }
        }

        mAnalyticsNetworkAdapters.put(Network.Firebase, new PlaceHolderAnalyticsAdapter());
    }

    public void leftApp(Context context) {
        long lastLeftAppTime = Preferences.getLongSetting(R.string.pref_key_other_last_left_app_at, 0);
        long nowInSeconds = Utils.getCurrentTimeInSeconds();
        // Runs on a background thread through LeftApp_AsyncTask; with a stored leave time of 5000
        // and now 6000 the gap is 1000, so only the leave time is updated.
        long inactiveTime = nowInSeconds - lastLeftAppTime;

        // The session end event is written only when the stored leave time is 0 or older than
        // SESSION_THRESHOLD. Every leave updates the stored leave time, so enteredApp measures
        // absence from the latest leave.
        if (inactiveTime > SESSION_THRESHOLD) {
            int sessionNumber = getSessionsCount();
            long sessionEndInSeconds = Utils.getCurrentTimeInSeconds();

            Preferences.setLongSetting(R.string.pref_key_other_last_left_app_at, sessionEndInSeconds);

            AppUsageEvent.createSessionEndEvent(MyApplication.getInstance().getDaoSession(), sessionNumber + "", new Date(sessionEndInSeconds * 1000));
        } else {
            Preferences.setLongSetting(R.string.pref_key_other_last_left_app_at, nowInSeconds);
        }
    }

    /**
     * Adapters are notified on the calling thread, then leftApp is queued, so the stored leave
     * time may be written after this method returns.
     */
    public void onActivityPause(Activity activity) {
        for (Network network : mAnalyticsNetworkAdapters.keySet()) {
            mAnalyticsNetworkAdapters.get(network).onActivityPause(activity);
        }

        // record leaving the app in the background
        new LeftApp_AsyncTask().execute(activity);
    }

    /**
     * enteredApp runs synchronously after the adapters, so session bookkeeping happens on the
     * calling thread.
     */
    public void onActivityResume(Activity activity) {
        for (Network network : mAnalyticsNetworkAdapters.keySet()) {
            mAnalyticsNetworkAdapters.get(network).onActivityResume(activity);
        }

        enteredApp(activity);
    }

    public void onActivityStart(Activity activity) {
        for (Network network : mAnalyticsNetworkAdapters.keySet()) {
            mAnalyticsNetworkAdapters.get(network).onActivityStart(activity);
        }
    }

    public void onActivityStop(Activity activity) {
        for (Network network : mAnalyticsNetworkAdapters.keySet()) {
            mAnalyticsNetworkAdapters.get(network).onActivityStop(activity);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for (Network network : mAnalyticsNetworkAdapters.keySet()) {
            mAnalyticsNetworkAdapters.get(network).onConfigChanged(newConfig);
        }
    }

    /**
     * Main-activity pause and resume just delegate, while the start and stop handlers below add
     * background-state and foreground-time reporting.
     */
    public void onMainActivityPause(Activity activity) {
        onActivityPause(activity);
    }

    public void onMainActivityResume(Activity activity) {
        onActivityResume(activity);
    }

    public void onMainActivityStart(Activity activity) {
        // track background behavior only with main Activity
        if(MediaService.sService != null && MediaService.sService.isPlaying()) {
            reportEvent("BACKGROUND_STATE", "CAME_FROM_BACKGROUND", "", 0);
        }
        // Kept in seconds; onMainActivityStop converts the difference to milliseconds.
        mForegroundStart = Utils.getCurrentTimeInSeconds();

        // the task also notifies the adapters of the activity start
        new MoPubTracker_AsyncTask().execute(activity);

        // Runs right after the task is queued, so it does not wait for the MoPub report or the
        // adapters' start callbacks.
        AppSettingsManager.getInstance().showAppTurboMessage(activity);
    }

    public void onMainActivityStop(Activity activity) {
        // track background behavior only with main Activity
        if(MediaService.sService != null && MediaService.sService.isPlaying()) {
            reportEvent("BACKGROUND_STATE", "PLAYING_IN_BACKGROUND", "", 0);
        }

        long currentTimeInSeconds = Utils.getCurrentTimeInSeconds();
        // A start at 1000 seconds and a stop at 1045 seconds reports 45000 milliseconds.
        getInstance().reportTimedEvent("TIME_ON_FOREGROUND", "TIME_ON_FOREGROUND", "", (currentTimeInSeconds - mForegroundStart)*1000);
        // Adapters get their stop callback only after the foreground time is reported.
        onActivityStop(activity);
    }

    public void onServiceCreate(Service service) {
        for (Network network : mAnalyticsNetworkAdapters.keySet()) {
            mAnalyticsNetworkAdapters.get(network).onServiceCreate(service);
        }
    }

    public void onServiceDestroy(Service service) {
        for (Network network : mAnalyticsNetworkAdapters.keySet()) {
            mAnalyticsNetworkAdapters.get(network).onServiceDestroy(service);
        }
    }

    public void reportEcommerceCheckoutStep(int step) {
        for (Network network : mAnalyticsNetworkAdapters.keySet()) {
            mAnalyticsNetworkAdapters.get(network).reportEcommerceCheckoutStep(step);
        }
    }

    /**
     * Like the other per-network overloads, this uses a single map lookup, so a network that init
     * did not register yields null and the call throws NullPointerException.
     */
    public void reportEcommerceCheckoutStep(Network network, int step) {
        mAnalyticsNetworkAdapters.get(network).reportEcommerceCheckoutStep(step);
    }

    public void reportEcommerceTransaction(String transactionId, String currency, String productId, double price, String quantity) {
        for (Network network : mAnalyticsNetworkAdapters.keySet()) {
            mAnalyticsNetworkAdapters.get(network).reportEcommerceTransaction(transactionId, currency, productId, price, quantity);
        }
    }

    public void reportEcommerceTransaction(Network network, String transactionId, String currency, String productId, double price, String quantity) {
        mAnalyticsNetworkAdapters.get(network).reportEcommerceTransaction(transactionId, currency, productId, price, quantity);
    }

    public void reportEvent(Network network, String event, Bundle data) {
        mAnalyticsNetworkAdapters.get(network).reportEvent(event, data);
    }

    public void reportEvent(Network network, String event, String category, String label, long value) {
        mAnalyticsNetworkAdapters.get(network).reportEvent(event, category, label, value);
    }

    public void reportEvent(String event, Bundle data) {
        for (Network network : mAnalyticsNetworkAdapters.keySet()) {
            mAnalyticsNetworkAdapters.get(network).reportEvent(event, data);
        }
    }

    public void reportEvent(String event, String category, String label, long value) {
        for (Network network : mAnalyticsNetworkAdapters.keySet()) {
            mAnalyticsNetworkAdapters.get(network).reportEvent(event, category, label, value);
        }
    }

    /**
     * Does nothing when the boolean preference named by key is already true; this method never
     * sets that flag, so setting it is left to callers.
     */
    public void reportGoalReached(Network network, String goalName, int goalValue, int key) {
        if(Preferences.getBooleanSetting(key, false)) {
            return;
        }
        mAnalyticsNetworkAdapters.get(network).reportGoal(goalName, goalValue);
    }

    public void reportGoalReached(String goalName, int goalValue, int key) {
        if(Preferences.getBooleanSetting(key, false)) {
            return;
        }
        for (Network network : mAnalyticsNetworkAdapters.keySet()) {
            mAnalyticsNetworkAdapters.get(network).reportGoal(goalName, goalValue);
        }
    }

    public void reportScreenView(Network network, String screenName) {
        mAnalyticsNetworkAdapters.get(network).reportScreenView(screenName);
    }

    public void reportScreenView(String screenName) {
        for (Network network : mAnalyticsNetworkAdapters.keySet()) {
            mAnalyticsNetworkAdapters.get(network).reportScreenView(screenName);
        }
    }

    /**
     * The adapter receives the value twice, first as a timed event and then as an ordinary event
     * with the same arguments.
     */
    public void reportTimedEvent(Network network, String event, String category, String label, long value) {
        AnalyticsNetworkAdapter adapter = mAnalyticsNetworkAdapters.get(network);
        adapter.reportTimedEvent(event, category, label, value);
        adapter.reportEvent(event, category, label, value);
    }

    public void reportTimedEvent(String event, String category, String label, long value) {
        for (Network network : mAnalyticsNetworkAdapters.keySet()) {
            AnalyticsNetworkAdapter adapter = mAnalyticsNetworkAdapters.get(network);
            adapter.reportTimedEvent(event, category, label, value);
            adapter.reportEvent(event, category, label, value);

        }
    }

    public void setProperty(int key, String value, String scope) {
        for (Network network : mAnalyticsNetworkAdapters.keySet()) {
            mAnalyticsNetworkAdapters.get(network).setProperty(key, value, scope);
        }
    }

    /**
     * Expects the Activity as the first parameter; the private constructor limits creation to
     * AnalyticsManager.
     */
    static class LeftApp_AsyncTask extends AsyncTask<Object, Void, Void> {

        private LeftApp_AsyncTask() {
        }

        @Override
        protected Void doInBackground(Object... params) {
            Activity activity = (Activity) params[0];

            AnalyticsManager.getInstance().leftApp(activity);

            return null;
        }
    }

    /**
     * Takes no parameters; saveLastSession reads everything from Preferences when the task runs.
     */
    static class SaveLastSession_AsyncTask extends AsyncTask<Object, Void, Void> {

        private SaveLastSession_AsyncTask() {
        }

        @Override
        protected Void doInBackground(Object... params) {
            AnalyticsManager.getInstance().saveLastSession();

            return null;
        }
    }

    /**
     * Non-static so it can call onActivityStart on the enclosing manager; it reports an app open
     * to MoPub using the application context, and the adapters receive their start callbacks on
     * the background thread.
     */
    class MoPubTracker_AsyncTask extends AsyncTask<Object, Void, Void> {

        private MoPubTracker_AsyncTask() {
        }

        @Override
        protected Void doInBackground(Object... params) {
            Activity activity = (Activity) params[0];

            MoPubConversionTracker tracker = new MoPubConversionTracker(activity.getApplicationContext());
            tracker.reportAppOpen();

            AnalyticsManager.this.onActivityStart(activity);

            return null;
        }
    }
}
