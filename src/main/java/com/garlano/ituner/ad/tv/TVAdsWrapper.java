/*
 * Manages one TV interstitial: it loads from the configured network names in order, retries every
 * RETRY_TIME while nothing has loaded, and checks for a show on each showPreroll call and each
 * time the timer fires. A show happens only once the waiting period after first launch has passed
 * and the persisted click count reaches AdManager's threshold. mState and mCurrentNetwork are
 * advanced by the listener callbacks from the current TVAdBase. onCreate must run before onstart
 * or setup so that mContext exists, and onDestroy cancels both pending timers.
 */
package com.garlano.ituner.ad.tv;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.ad.AdManager;
import com.garlano.ituner.analytics.AnalyticsManager;
import com.garlano.ituner.preference.Preferences;
import com.garlano.itunerlib.R;
import com.valvozo.android.AdPlacement;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TVAdsWrapper implements TVAdListener {

    /**
     * NotLoaded and Loading keep the retry loop alive and cause a due show to be dropped; Showing
     * blocks further shows until onDismiss.
     */
    enum State {
        NotLoaded,
        Loading,
        Loaded,
        Showing
    }

    private static final String TAG = "TVAdsWrapper";
    // TV Ads parameters
    private static final long INTERVAL = 90000; // 1,5 mins is the default time between interstitials
    private static final long MIN_INTERVAL = 120000; // 2 mins is the minimum time between interstitials
    private static final long MAX_INTERVAL = 300000; // 5 mins is the maximum time between interstitials

    private static final long RETRY_TIME = 10000; // retry every 10 seconds if failed
    private static final long MINIMUM_PLAY_TIME = 600000; // no ads during the first 10 mins after the first launch

    /**
     * Network names in the order they are tried; setup appends, so a name passed twice stays in
     * the list twice, and mCurrentNetwork indexes into this list.
     */
    private final List<String> mNetworks = new ArrayList<>();
    private int mCurrentNetwork;

    /**
     * A no-argument Handler binds to the looper of the thread that constructs the wrapper, and the
     * separate handlers let retries and timed shows be cancelled independently.
     */
    private final Handler mRetryHandler = new Handler();
    private final Handler mTimerHandler = new Handler();
    private WeakReference<Context> mContext;
    private TVAdBase mTvAd;
    private boolean mIsRunning = false;
    private State mState = State.NotLoaded;
    private AdManager.TVPrerollHandler mPrerollHandler;

    public TVAdsWrapper() {
        mCurrentNetwork = 0;
    }

    public void onCreate(Context context) {
        mContext = new WeakReference<>(context);
        mIsRunning = false;
    }

    /**
     * setup runs while mIsRunning is still false, so its own restart is skipped and the prefetch
     * and timer here each run once.
     */
    public void onstart(String... networks) {
        setup(networks);

        mIsRunning = true;
        prefetch();
        scheduleTimeBasedAd();
    }

    public synchronized void setup(String... networks) {
        if (networks != null) {
            Collections.addAll(mNetworks, networks);
        }

        if (mIsRunning) {
            prefetch();
            scheduleTimeBasedAd();
        }
    }

    public void onStop() {

    }

    public void onDestroy() {
        mIsRunning = false;
        mRetryHandler.removeCallbacksAndMessages(null);
        mTimerHandler.removeCallbacksAndMessages(null);
    }

    public void showPreroll(AdManager.TVPrerollHandler prerollHandler) {
        mPrerollHandler = prerollHandler;

        internalShowPreroll();
    }

    /**
     * Increments the persisted counter and returns the new value, so the first call after
     * resetClickCount returns 1; timer-driven checks also pass through here.
     */
    private int getClickCount() {
        int clickCount = Preferences.getIntSetting(R.string.pref_key_other_zapping_click_count, 0);
        ++clickCount;
        Preferences.setIntSetting(R.string.pref_key_other_zapping_click_count, clickCount);

        return clickCount;
    }

    private void resetClickCount() {
        Preferences.setIntSetting(R.string.pref_key_other_zapping_click_count, 0);
    }

    private void internalShowPreroll() {
        boolean showInterstitial = false;

        // Nothing happens, not even click counting, unless the wrapper is running, the context is
        // alive, an ad object exists and no ad is showing.
        if (mIsRunning && mContext.get() != null && mTvAd != null && mState != State.Showing) {
            int clickCount = getClickCount(); // count every click, even when no ad is shown
            long firstLaunchTime = Preferences.getLongSetting(R.string.pref_key_first_launch_time, -1);
            // A stored first-launch time of -1 counts as past the waiting period; a launch 4
            // minutes ago gives 240000, below MINIMUM_PLAY_TIME, which blocks the show.
            boolean firstLaunchCompleteTime = (System.currentTimeMillis() - firstLaunchTime) >= MINIMUM_PLAY_TIME || firstLaunchTime == -1;

            int neededClicks = AdManager.getInstance().getClicksNeededForZapping();

            showInterstitial = firstLaunchCompleteTime && clickCount >= neededClicks;

            if (showInterstitial) {
                if (mState == State.NotLoaded || mState == State.Loading) {
                    showInterstitial = false;

                    if (MyApplication.getInstance().isNetworkAvailable()) {
                        AnalyticsManager.getInstance().reportEvent("NO_AD_SERVED", "TV", "COLOR_TV", 0);
                    }
                } else {
                    mTvAd.show(AdPlacement.BETWEEN_LEVELS);
                    mState = State.Showing;
                    resetClickCount();
                    // Showing cancels the pending timed check and stamps the time that
                    // scheduleTimeBasedAd measures from; the preroll handler is kept until
                    // onDismiss.
                    cancelTimeBasedAd();
                    Preferences.setLongSetting(R.string.pref_key_other_last_timed_interstitial_dismissed, System.currentTimeMillis());
                }
            }
        }
        if (!showInterstitial && mPrerollHandler != null) {
            mPrerollHandler.onFinished();
            mPrerollHandler = null;
        }
    }

    private void cancelTimeBasedAd() {
        mTimerHandler.removeCallbacksAndMessages(null);
    }

    private void scheduleTimeBasedAd() {
        // how long has passed since last time user saw an interstitial
        long timeSinceLastInterstitialDismissed = System.currentTimeMillis() - Preferences.getLongSetting(R.string.pref_key_other_last_timed_interstitial_dismissed, 0);

        // first interstitial will be shown 10 mins after the first launch
        long firstLaunchTime = Preferences.getLongSetting(R.string.pref_key_first_launch_time, -1);
        long timeSinceFirstLaunch = System.currentTimeMillis() - firstLaunchTime;
        long firstInterstitialCompleteTime = MINIMUM_PLAY_TIME - timeSinceFirstLaunch + 1000; // add a second to run after the minimum time has passed

        // Before the waiting period ends, the delay aims one second past it: 4 minutes after
        // launch gives 600000 - 240000 + 1000 = 361000 ms. After that it is the interval minus the
        // time since the last show, so 30 seconds after a show with a 120000 interval gives 90000
        // ms.
        long time = firstLaunchTime == -1 || timeSinceFirstLaunch >= MINIMUM_PLAY_TIME ? (getInterval() - timeSinceLastInterstitialDismissed) : firstInterstitialCompleteTime;

        mTimerHandler.removeCallbacksAndMessages(null);
        // Only one timed check is pending at a time, and a zero or negative delay becomes 100 ms.
        mTimerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                internalShowPreroll();
            }
        }, time > 0 ? time : 100);
        Log.e(TAG, "Showing TV ad in " + (time > 0 ? time : 100));
    }

    /**
     * Divides INTERVAL by log10(sessions + 1) and clamps the result to MIN_INTERVAL..MAX_INTERVAL:
     * 1 session gives about 299000 ms, 2 about 188600, and 9 gives 90000, which is raised to
     * 120000.
     */
    private long getInterval() {
        int sessions = AnalyticsManager.getInstance().getSessionsCount();
        double interval = INTERVAL / Math.log10(sessions + 1);
        long boundedInterval = Math.min((int) Math.round(interval), MAX_INTERVAL);

        return Math.max(boundedInterval, MIN_INTERVAL);
    }

    /**
     * Restarts from the first network and arms a retry that calls prefetch again only while
     * nothing has loaded.
     */
    private void prefetch() {
        mCurrentNetwork = 0;
        mState = State.Loading;

        loadNextNetwork();

        scheduleRetry();
    }

    private void scheduleRetry() {
        mRetryHandler.removeCallbacksAndMessages(null);
        mRetryHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // try reloading after a while
                if (mState == State.NotLoaded || mState == State.Loading) {
                    prefetch();
                }
            }
        }, RETRY_TIME);
    }

    private void loadNextNetwork() {
        if (mContext.get() == null || !mIsRunning || mState != State.Loading) {
            return;
        }

        // Needs at least one name from setup; the name is passed to TVAdBase.Factory.
        String adType = mNetworks.get(mCurrentNetwork);
        mTvAd = TVAdBase.Factory.createInstance(mContext.get(), adType);
        mTvAd.setListener(this);
        mTvAd.load();
    }

    @Override
    public void onLoadSuccess() {
        mState = State.Loaded;
        scheduleTimeBasedAd();
    }

    @Override
    public void onLoadError() {
        mTvAd.setListener(null);
        mTvAd.destroy();

        ++mCurrentNetwork; // move to the next network, wrapping around to the first
        // With two networks, a failure at index 0 moves to 1 and loads it; a failure at 1 wraps to
        // 0 and waits for the retry, still in Loading.
        if (mCurrentNetwork > mNetworks.size() - 1) {
            mCurrentNetwork = 0;
        }

        if (mCurrentNetwork == 0) {
            // tried all networks, retry later
        } else {
            loadNextNetwork();

            return;
        }

        scheduleRetry();
    }

    @Override
    public void onDismiss() {
        // Detaching the listener before dropping the ad disconnects this wrapper from the old ad,
        // and the NotLoaded state lets prefetch load a fresh one.
        mTvAd.setListener(null);
        mTvAd = null;

        mState = State.NotLoaded;

        if (mPrerollHandler != null) {
            mPrerollHandler.onFinished();
            mPrerollHandler = null;
        }

        prefetch();
        scheduleTimeBasedAd();

        Bundle bundle = new Bundle();
        bundle.putString("KIND", "TV");
        bundle.putString("NETWORK", "ADMOB");
        AnalyticsManager.getInstance().reportEvent(AnalyticsManager.Network.Firebase, "AD_CLICK_EVENT", bundle);
    }
}
