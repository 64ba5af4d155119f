/*
 * Keeps one interstitial ad ready and decides when to show it. Loading walks a list of network
 * types in priority order and moves to the next type when one fails. A retry timer forces a fresh
 * load every RETRY_TIME while nothing is loaded. forceShowInterstitial gates each show on play
 * time since first launch, a timed interval, a persisted click count and the first-interstitial
 * flag. If an ad is still loading, it records the request in mNextToShowOrigin, and onLoadSuccess
 * shows it later. onStart must run first to supply the activity and priorities, and onStop or
 * onDestroy halt the timer.
 */
package com.garlano.ituner.ad.interstitials;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.ad.AdManager;
import com.garlano.ituner.analytics.AnalyticsManager;
import com.garlano.ituner.analytics.NewFirebaseAnalyticsManager;
import com.garlano.ituner.preference.Preferences;
import com.garlano.ituner.utils.Utils;
import com.garlano.itunerlib.R;
import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class InterstitialWrapper implements InterstitialListener {

    private static final String TAG = "InterstitialWrapper";

    /**
     * Base interval in milliseconds, divided by the log of the session count in
     * calcInterstitialInterval.
     */
    public static long INTERVAL = 90 * 1000;
    public static final long DEFAULT_INTERVAL = 90000;

    private final static long MIN_INTERVAL = 2 * 60 * 1000;
    private final static long MAX_INTERVAL = 5 * 60 * 1000;

    /**
     * Time that must pass after the stored first launch time before any interstitial may show.
     */
    public static long MINIMUM_PLAY_TIME = 10 * 60 * 1000;// 10 MINUTES
    public static final long DEFAULT_MINIMUM_PLAY_TIME = 10 * 60 * 1000;// 10 MINUTES
    /**
     * Number of counted calls to shouldShowInterstitialZapping needed before the click-count
     * condition becomes true.
     */
    public static int INTERACTIONS = 3;
    public static final int DEFAULT_INTERACTIONS = 3;

    private static final long RETRY_TIME = 10000; // 10 seconds, the time that the interstitial can stay in loading state.
    /**
     * Working copy of mPriorities, rebuilt on each fetch; mCurrentTypeIndex points into this list,
     * not into mPriorities.
     */
    private final List<String> mCurrentPrioritiesList = new ArrayList<>();
    private String[] mPriorities; // interstitial network types, in load order
    private int mCurrentTypeIndex = 0;
    private boolean mIsRunning = false;
    private Activity mActivity;
    private LoadingState mLoadingState = LoadingState.NotLoaded;
    /**
     * Pending show request made while an ad was loading; None means nothing is waiting.
     */
    private InterstitialBase.Origin mNextToShowOrigin = InterstitialBase.Origin.None;
    private final Handler mRetryHandler = new Handler();
    private InterstitialBase mInterstitial;
    private boolean firstIntersticial;

    public InterstitialWrapper() {
        super();
    }

    // Interval shrinks as the session count grows, clamped to [MIN_INTERVAL, MAX_INTERVAL]
    private long calcInterstitialInterval() {
        long sessionsCount = AnalyticsManager.getInstance().getSessionsCount();
        // With 9 sessions, log10(10) is 1, giving 90000, which is raised to MIN_INTERVAL 120000.
        // With 1 session, 90000/0.301 is about 298973, which stays inside the range.
        return Math.max(Math.min((int) Math.round(INTERVAL / Math.log10(sessionsCount + 1)), MAX_INTERVAL), MIN_INTERVAL);
    }

    /**
     * The listener is detached before destroy so that late callbacks from the discarded instance
     * no longer reach this wrapper.
     */
    private void destroyInterstitial() {
        if (mInterstitial != null) {
            mInterstitial.setManagerListener(null);
            mInterstitial.destroy();
            mInterstitial = null;
        }
    }

    /**
     * Without force, an already loaded ad is kept. Otherwise loading restarts from the first
     * priority with a fresh copy of the list.
     */
    private void fetchInterstitial(boolean force) {
        if (mLoadingState == LoadingState.Loaded && mInterstitial != null && !force) {
            return;
        }
        destroyInterstitial();
        // With force, the state drops to NotLoaded so that load() proceeds even if an ad was
        // Loaded.
        resetState(force);
        mCurrentPrioritiesList.clear();
        Collections.addAll(mCurrentPrioritiesList, mPriorities);
        load();
    }

    /**
     * The count is stored in preferences, so it carries across sessions until resetClickCount runs
     * after a successful show.
     */
    private static int incrementAndGetClickCount() {
        int count = Preferences.getIntSetting(R.string.pref_key_other_zapping_click_count, 0);
        Preferences.setIntSetting(R.string.pref_key_other_zapping_click_count, ++count);
        return count;
    }

    /**
     * Loads the network at mCurrentTypeIndex. Exceptions from the factory or from load are sent to
     * onLoadError so the next priority is tried.
     */
    private void load() {
        if (mActivity == null || mCurrentPrioritiesList.isEmpty() || mLoadingState == LoadingState.Loaded) {
            return;
        }
        destroyInterstitial();

        mLoadingState = LoadingState.Loading;
        final String type = mCurrentPrioritiesList.get(mCurrentTypeIndex);
        try {
            Log.e(TAG, String.format(Locale.US, "Loading interstitial for \"%s\"", type));
            mInterstitial = InterstitialBase.Factory.createInstance(type, mActivity);
            mInterstitial.setManagerListener(this);
            mInterstitial.load();

            AnalyticsManager.getInstance().reportEvent("INTERSTITIAL_REQUESTS",
                    type, "STARTED", 0L);
        } catch (Exception e) {
            Log.e(TAG, String.format(Locale.US, "Error when loading interstitial for \"%s\"", type), e);
            onLoadError();
        }
    }

    private static void resetClickCount() {
        Preferences.setIntSetting(R.string.pref_key_other_zapping_click_count, 0);
    }

    /**
     * With false, a loaded ad and its state are kept, and only the network index and the pending
     * show request are cleared.
     */
    private void resetState(boolean loadingStateAlso) {
        if (loadingStateAlso) {
            destroyInterstitial();
            mLoadingState = LoadingState.NotLoaded;
        }
        mCurrentTypeIndex = 0;
        mNextToShowOrigin = InterstitialBase.Origin.None;
    }

    private static void resetTime() {
        // A successful show of any origin restarts the timed interval from now.
        Preferences.setLongSetting(R.string.pref_key_other_last_timed_interstitial_dismissed, System.currentTimeMillis());
    }

    private boolean shouldShowInterstitialIntallTime() {
        boolean should = false;
        long currentTime = System.currentTimeMillis();
        long firstLaunchTime = Preferences.getLongSetting(R.string.pref_key_first_launch_time, -1L);
        if (firstLaunchTime == -1) {
            should = true;
        } else {
            // A first launch time in the future, for example after a clock change, also allows
            // showing. Example: first launch 5 minutes ago with the 10-minute minimum fails and
            // reports SHOULD_NOT_SHOW.
            if (firstLaunchTime > currentTime || currentTime - firstLaunchTime >= MINIMUM_PLAY_TIME) {
                should = true;
            }
        }

        if (!should) {
            String reason = "did not play enough yet";
            AnalyticsManager.getInstance().reportEvent("ZAPPING", "SHOULD_NOT_SHOW", reason, 0L);
            return false;
        } else {
            return true;
        }
    }

    private boolean shouldShowInterstitialTimed() {
        long currentTime = System.currentTimeMillis();
        long lastTimedInterstitialDismissed = Preferences.getLongSetting(R.string.pref_key_other_last_timed_interstitial_dismissed, 0L);
        long interstitialInterval = calcInterstitialInterval();
        long lastInterstitialDismissed = Preferences.getLongSetting(R.string.pref_key_other_last_interstitial_dismissed, 0L);
        // Example: last timed dismissal 3 minutes ago with a 2-minute interval gives true. A last
        // dismissal time later than now, for example after a clock change, also gives true.
        return currentTime - lastTimedInterstitialDismissed >= interstitialInterval || lastInterstitialDismissed > currentTime;
    }

    private boolean shouldShowInterstitialZapping() {
        // Each evaluation counts one click. With INTERACTIONS 3, the third call since the last
        // reset returns true, and later calls stay true until a show resets the count.
        int clickCount = incrementAndGetClickCount();
        return INTERACTIONS - clickCount <= 0;
    }

    private void showInterstitial(InterstitialBase interstitial) {
        if (!mIsRunning) return;
        // On success, the click count and timer are reset and the first-interstitial flag is
        // cleared. On failure, a forced fetch replaces the ad that could not show.
        if (interstitial.show()) {
            Preferences.setBooleanSetting(R.string.pref_key_other_rater_interstitials, true);
            resetClickCount();
            resetTime();
            AdManager.getInstance().setFirstIntersticial(false);

            AnalyticsManager.getInstance().reportEvent("VIEW_ADS",
                    "INTERSTITIAL", interstitial.getType(), 0L);

            String action = "SAW_INTERSTITIAL";
            String label = null;
            String value = null;
            AnalyticsManager.getInstance().reportEvent(AnalyticsManager.Network.Firebase, action, label, value, 0L);

            AnalyticsManager.getInstance().reportEvent("ZAPPING", "DID_SHOW", "", 0L);
            Log.e(TAG, String.format(Locale.US, "Showing interstitial for origin %s!", interstitial.getOrigin()));
        } else {
            Crashlytics.log(Log.ERROR, TAG, Utils.getLogcatDump());
            Crashlytics.logException(new Exception("Failed to show interstitial for " + interstitial.getType()));
            AnalyticsManager.getInstance().reportEvent("ZAPPING", "DID_NOT_SHOW", "", 0L);
            fetchInterstitial(true);
        }
    }

    private void startRetryTimer() {
        // Clearing earlier posts keeps a single timer chain. The runnable reposts itself, so
        // checks repeat every RETRY_TIME until onStop or onDestroy cancels them.
        mRetryHandler.removeCallbacksAndMessages(null);
        mRetryHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!mIsRunning) {
                    return;
                }
                if (mLoadingState != LoadingState.Loaded) {
                    // A forced fetch also restarts from the first priority when a load is merely
                    // slow.
                    fetchInterstitial(true);
                    Log.e(TAG, "Interstitial took to long to load. Retrying...");
                }
                startRetryTimer();
            }
        }, RETRY_TIME);
    }

    /**
     * Checks run in order: activity, priorities, running, play time, then show conditions. The
     * click count only advances once the earlier checks pass.
     */
    public synchronized void forceShowInterstitial() {
        Log.d("MP", ".\n**********************\n" +
                "**********************\n" +
                "FORCE SHOW INTERSTITIAL" +
                "\n" +
                "**********************\n" +
                "**********************"
        );

        if (mActivity == null) {
            String reason = "null activity";
            AnalyticsManager.getInstance().reportEvent("ZAPPING", "SHOULD_NOT_SHOW", reason, 0L);
            return;
        }

        if (mCurrentPrioritiesList.isEmpty()) {
            String reason = "empty priorities";
            AnalyticsManager.getInstance().reportEvent("ZAPPING", "SHOULD_NOT_SHOW", reason, 0L);
            return;
        }

        if (!mIsRunning) {
            String reason = "interstitial wrapper not running";
            AnalyticsManager.getInstance().reportEvent("ZAPPING", "SHOULD_NOT_SHOW", reason, 0L);
            return;
        }


        if (!shouldShowInterstitialIntallTime()) {
            return;
        } else {
            Log.d("MP", "SHOULD SHOW");
        }


        // Both conditions are evaluated before the OR, so the click count advances on every call
        // that reaches here.
        boolean shouldShowTimedInterstitial = shouldShowInterstitialTimed();
        boolean shouldShowZappingInterstitial = shouldShowInterstitialZapping();

        Log.d("MP", "shouldShowTimedInterstitial (" + shouldShowTimedInterstitial + ")");
        Log.d("MP", "shouldShowZappingInterstitial (" + shouldShowZappingInterstitial + ")");

        Log.d("MP", "FirstInterstitial (" + AdManager.getInstance().isFirstIntersticial() + ")");


        if (shouldShowTimedInterstitial || shouldShowZappingInterstitial || AdManager.getInstance().isFirstIntersticial()) {
            Log.d("MP", ".\n**********************\n**********************");
            Log.d("MP", "SHOULD SHOW INTERSTITIAL : mLoadingState = " + mLoadingState.toString());
            Log.d("MP", "\n**********************\n**********************");
            // While loading, the origin is remembered and onLoadSuccess shows the ad. Zapping
            // takes precedence over Timer as the origin.
            if (mLoadingState == LoadingState.Loading) {
                mNextToShowOrigin = shouldShowZappingInterstitial ? InterstitialBase.Origin.Zapping : InterstitialBase.Origin.Timer;
            } else if (mLoadingState != LoadingState.NotLoaded) {
                mNextToShowOrigin = InterstitialBase.Origin.None;
                mInterstitial.setOrigin(shouldShowZappingInterstitial ? InterstitialBase.Origin.Zapping : InterstitialBase.Origin.Timer);
                showInterstitial(mInterstitial);
            } else {
                // No ad is available. Failures are reported only when a network is present, and
                // any pending request is dropped.
                if (MyApplication.getInstance().isNetworkAvailable()) {
                    AnalyticsManager.getInstance().reportEvent("ZAPPING", "DID_NOT_SHOW", "", 0L);
                    AnalyticsManager.getInstance().reportEvent("NO_AD_SERVED", "INTERSTITIAL", "", 0L);
                    String action = "NO_INTERSTITIAL_TO_SHOW";
                    String label = null;
                    String value = null;
                    AnalyticsManager.getInstance().reportEvent(AnalyticsManager.Network.Firebase, action, label, value, 0L);
                }
                mNextToShowOrigin = InterstitialBase.Origin.None;

            }
        } else {
            // When no condition holds, the last-dismissed time is cleared to 0.
            Preferences.setLongSetting(R.string.pref_key_other_last_interstitial_dismissed, 0L);
            AnalyticsManager.getInstance().reportEvent("ZAPPING", "SHOULD_NOT_SHOW", "", 0L);
        }
    }

    @Override
    public void onAdClicked() {
        Log.d(TAG, "InterstitialClick " + "onAdOpened");
        NewFirebaseAnalyticsManager.getInstance().registerAddClickEvent(0);
    }

    public synchronized void onCreate() {
        AnalyticsManager.getInstance().reportEvent("INTERSTITIAL_WRAPPER", "ON_CREATE", "", 0L);
        mIsRunning = false;
    }

    /**
     * A full reset discards any loaded ad, unlike onStop.
     */
    public synchronized void onDestroy() {
        AnalyticsManager.getInstance().reportEvent("INTERSTITIAL_WRAPPER", "ON_DESTROY", "", 0L);
        destroyInterstitial();
        resetState(true);
        mRetryHandler.removeCallbacksAndMessages(null);
        mIsRunning = false;
    }

    @Override
    public void onDismiss() {
        long currentTime = System.currentTimeMillis();
        // Every dismissal stores the time. Timer-origin dismissals also restart the timed
        // interval, and the next ad is prefetched right away.
        Preferences.setLongSetting(R.string.pref_key_other_last_interstitial_dismissed, currentTime);
        if (mInterstitial != null && mInterstitial.getOrigin() == InterstitialBase.Origin.Timer) {
            Preferences.setLongSetting(R.string.pref_key_other_last_timed_interstitial_dismissed, currentTime);
        }
        fetchInterstitial(true);
    }

    @Override
    public void onLoadError() {
        // Errors are ignored unless a load is in progress, so late or duplicate callbacks cannot
        // advance the index.
        if (mActivity == null || mCurrentPrioritiesList.isEmpty() || mLoadingState != LoadingState.Loading) {
            return;
        }

        AnalyticsManager.getInstance().reportEvent("INTERSTITIAL_REQUESTS",
                mCurrentPrioritiesList.get(mCurrentTypeIndex), "FAILED", 0L);

        // Example with three networks: a failure at index 0 moves to 1 and loads immediately. A
        // failure at index 2 wraps to 0, marks NotLoaded and waits for the retry timer.
        mCurrentTypeIndex = mCurrentTypeIndex >= mCurrentPrioritiesList.size() - 1 ? 0 : ++mCurrentTypeIndex;

        if (mCurrentTypeIndex != 0) {
            // Restarting the timer gives the new network a full RETRY_TIME before a forced reload.
            startRetryTimer();
            load();
        } else {
            mLoadingState = LoadingState.NotLoaded;
            startRetryTimer();
        }
    }

    @Override
    public void onLoadSuccess() {
        // Success is dropped if the wrapper was cleared or the ad instance was already destroyed.
        if (mActivity == null || mCurrentPrioritiesList.isEmpty() || mInterstitial == null) {
            return;
        }
        mLoadingState = LoadingState.Loaded;

        AnalyticsManager.getInstance().reportEvent("INTERSTITIAL_REQUESTS",
                mCurrentPrioritiesList.get(mCurrentTypeIndex), "SUCCEEDED", 0L);

        Log.e(TAG, String.format(Locale.US, "Interstitial for \"%s\" loaded", mCurrentPrioritiesList.get(mCurrentTypeIndex)));
        // A show request made while loading is fulfilled here, but only while the wrapper is
        // running.
        if (mNextToShowOrigin != InterstitialBase.Origin.None && mIsRunning) {
            mInterstitial.setOrigin(mNextToShowOrigin);
            showInterstitial(mInterstitial);
            mNextToShowOrigin = InterstitialBase.Origin.None;
        }
    }

    /**
     * setup must come before fetchInterstitial because load() returns early without an activity
     * and priorities. mIsRunning is set first so the retry timer acts.
     */
    public synchronized void onStart(Activity activity, String[] priorities) {
        AnalyticsManager.getInstance().reportEvent("INTERSTITIAL_WRAPPER", "ON_START", "", 0L);
        setup(activity, priorities);
        mIsRunning = true;
        fetchInterstitial(false);
        startRetryTimer();
    }

    public synchronized void onStop() {
        AnalyticsManager.getInstance().reportEvent("INTERSTITIAL_WRAPPER", "ON_STOP", "", 0L);
        // The loaded ad is kept, so the fetch in the next onStart skips reloading if it is still
        // Loaded.
        resetState(false);
        mRetryHandler.removeCallbacksAndMessages(null);
        mIsRunning = false;
    }

    public void setup(Activity activity, String[] priorities) {
        this.mActivity = activity;
        this.mPriorities = priorities;
    }

    enum LoadingState {
        NotLoaded,
        Loading,
        Loaded
    }
}
