/*
 * Process-wide singleton that drives ads for every activity. It tracks a state: onCreate moves it
 * to Initialized and onStart moves it to Running. The last onStop drops it back to Initialized and
 * the last onDestroy drops it to NotInitialized; created and started counts decide which call is
 * the last. The interstitial and banner wrappers are built only on non-TV devices and get the
 * network priority arrays. Every ad action also requires AppSettingsManager to report a free app.
 */
package com.garlano.ituner.ad;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.ad.banners.BannerWrapper;
import com.garlano.ituner.ad.interstitials.InterstitialWrapper;
import com.garlano.ituner.analytics.AnalyticsManager;
import com.garlano.ituner.application.AppSettingsManager;
import com.garlano.ituner.location.MytunerLocationManager;
import com.garlano.ituner.preference.Preferences;
import com.garlano.ituner.utils.Utils;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.api.APIResponse;
import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.google.ads.mediation.inmobi.InMobiConsent;
import com.google.android.gms.ads.MobileAds;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class AdManager {
    /**
     * Network ids placed in the priority arrays; AmazonBanner passes NETWORK_AMAZON to BannerBase
     * as its manager id.
     */
    public static final String NETWORK_ADMOB_1 = "admob";

    public static final String NETWORK_ADMOB_2 = "admob_2";

    public static final String NETWORK_ADMOB_3 = "admob_3";

    public static final String NETWORK_ADMOB_4 = "admob_4";

    public static final String NETWORK_ADMOB_5 = "admob_5";

    public static final String NETWORK_ADMOB_CROSS_SELLING = "admob_cross_selling";

    public static final String NETWORK_AMAZON = "amazon";

    public static final String NETWORK_FACEBOOK = "facebook";

    public static final String NETWORK_MOPUB = "mopub";

    /**
     * Used by getClicksNeededForZapping when no server value is present.
     */
    private static final int DEFAULT_SHOW_INTERSTITIAL_EVERY = 3;

    /**
     * Network order handed to InterstitialWrapper.setup and onStart.
     */
    private static final String[] INTERSTITIAL_PRIORITIES = new String[] { NETWORK_ADMOB_1, NETWORK_ADMOB_5 };

    private static final String[] BANNER_PRIORITIES = new String[] { NETWORK_AMAZON, NETWORK_ADMOB_1, NETWORK_ADMOB_2, NETWORK_ADMOB_3, NETWORK_ADMOB_4, NETWORK_ADMOB_5 };

    private static final String[] TV_ADS_PRIORITIES = new String[0];

    private static AdManager sInstance;

    /**
     * Mutable copies of the defaults, reset to them on each onCreate that reaches the initialized
     * branch.
     */
    private static String[] mInterstitialPriorities = INTERSTITIAL_PRIORITIES;

    private static String[] mBannerPriorities = BANNER_PRIORITIES;

    /**
     * While this is null, or its interval is null, the zapping interval falls back to the default.
     */
    private APIResponse.AdSettingsValues mAdSettingsValues;

    private State mState = State.NotInitialized;

    /**
     * Counts activities between onCreate/onDestroy and onStart/onStop. For example, with two
     * activities created, the first onDestroy drops the count to 1 and returns without tearing
     * anything down.
     */
    private int mCreatedCount = 0, mStartedCount = 0;

    private BannerWrapper mBannerWrapper;

    private InterstitialWrapper mInterstitialWrapper;

    /**
     * getRandomAppBanner reads this list while holding the list's own lock.
     */
    private final List<APIResponse.AppBanner> mAppBanners = new ArrayList<>();

    public boolean isFirstIntersticial = true;

    /**
     * Lazily creates the single instance on first call.
     */
    public static AdManager getInstance() {
        if (sInstance == null) {
            sInstance = new AdManager();
        }
        return sInstance;
    }

    /**
     * Both checks also require a free app, so a paid app never counts as initialized or running
     * even though mState still changes.
     */
    private boolean isInitialized() {
        return mState == State.Initialized && AppSettingsManager.getInstance().isFree();
    }

    private boolean isRunning() {
        return mState == State.Running && AppSettingsManager.getInstance().isFree();
    }

    /**
     * A server value of 5 gives 5; a missing value gives 3.
     */
    public int getClicksNeededForZapping() {
        if (mAdSettingsValues != null && mAdSettingsValues.mShowInterstitialEvery != null) {
            return mAdSettingsValues.mShowInterstitialEvery;
        }

        return DEFAULT_SHOW_INTERSTITIAL_EVERY;
    }

    /**
     * Picks a uniformly random entry, or returns null when the list is empty.
     */
    public APIResponse.AppBanner getRandomAppBanner() {
        synchronized (mAppBanners) {
            if (!mAppBanners.isEmpty()) {
                Random random = new Random();
                int randomIndex = random.nextInt(mAppBanners.size());

                return mAppBanners.get(randomIndex);
            }

            return null;
        }
    }


    public boolean isFirstIntersticial() {
        return isFirstIntersticial;
    }

    /**
     * Called per activity. Each call starts the adblock check, initializes AdMob with muted ad
     * audio, sends the InMobi consent, initializes MoPub, then prepares the wrappers and sets the
     * state.
     */
    public synchronized void onCreate(Activity activity, int adContainerId) {
        ++mCreatedCount;

        try {
            AdManagerInit_AsyncTask adManagerInit_asyncTask = new AdManagerInit_AsyncTask();
            adManagerInit_asyncTask.execute(activity);

            MobileAds.initialize(activity.getApplicationContext(), MyApplication.getInstance().getResources().getString(R.string.mobile_admob_app_id));
            MobileAds.setAppVolume(0.0f);

            // GDPR consent for InMobi
            JSONObject consentObject = new JSONObject();
            // Consent comes from the same AdConsentUtils check that AdMobBanner uses to pick its
            // request extras.
            if (AdConsentUtils.personalizedAdsDisabled(FacebookSdk.getApplicationContext())) {
                consentObject.put("gdpr", "0");
                consentObject.put("gdpr_consent_available", false);
            } else {
                consentObject.put("gdpr", "1");
                consentObject.put("gdpr_consent_available", true);
            }
            InMobiConsent.updateGDPRConsent(consentObject);

            // MoPub SDK initialization
            SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(MyApplication.getInstance().getResources().getString(R.string.mopub_init_adunit_id)).build();
            MoPub.initializeSdk(activity, sdkConfiguration, null);

            // On TV the wrappers stay null, so onStart, setupWrappers and the interstitial call
            // all skip them.
            if (!MyApplication.getInstance().isTV()) {
                // Wrappers are reused across activities; only the first onCreate after teardown
                // builds new ones.
                if (mInterstitialWrapper == null) {
                    mInterstitialWrapper = new InterstitialWrapper();
                }
                mInterstitialWrapper.onCreate();

                if (mBannerWrapper == null) {
                    mBannerWrapper = new BannerWrapper();
                }
                mBannerWrapper.onCreate();

            }

            // The state is set first, so the next check fails only when the app is not free.
            mState = State.Initialized;

            if (isInitialized()) {
                MytunerLocationManager.triggerLocationUpdate(activity);

                // Clears app banners and restores the default priorities before the wrappers are
                // set up with them.
                mAppBanners.clear();

                mBannerPriorities = BANNER_PRIORITIES;
                mInterstitialPriorities = INTERSTITIAL_PRIORITIES;

                setupWrappers(activity, adContainerId);
            }

        } catch (JSONException ex) {
            Crashlytics.logException(ex);
        }
    }

    /**
     * Teardown runs only when the last created activity is destroyed; each wrapper is destroyed
     * and dropped so the next onCreate builds a fresh one.
     */
    public synchronized void onDestroy() {
        --mCreatedCount;
        if (mCreatedCount > 0) {
            return;
        }

        mState = State.NotInitialized;

        if (mInterstitialWrapper != null) {
            mInterstitialWrapper.onDestroy();
            mInterstitialWrapper = null;
        }

        if (mBannerWrapper != null) {
            mBannerWrapper.onDestroy();
            mBannerWrapper = null;
        }
    }

    public synchronized void onStart(Activity activity, int adContainerId) {
        ++mStartedCount;

        // Running is set before the check, so a paid app ends in Running state but only has its
        // banner container hidden.
        mState = State.Running;

        ViewGroup bannerAdLayout = (ViewGroup) activity.findViewById(adContainerId);
        if (!isRunning()) {
            if (bannerAdLayout != null) {
                bannerAdLayout.setVisibility(View.GONE);
            }
            return;
        }

        if (mInterstitialWrapper != null) {
            mInterstitialWrapper.onStart(activity, mInterstitialPriorities);
        }

        // The banner starts only when this activity has the container view; otherwise only the
        // interstitial wrapper starts.
        if (mBannerWrapper != null && bannerAdLayout != null) {
            bannerAdLayout.setVisibility(View.VISIBLE);
            mBannerWrapper.onStart(activity, bannerAdLayout, mBannerPriorities);
        }
    }

    /**
     * Only the last stop has an effect: the state returns to Initialized and the wrappers are
     * stopped but kept for the next onStart.
     */
    public synchronized void onStop() {
        --mStartedCount;
        if (mStartedCount > 0) {
            return;
        }

        mState = State.Initialized;

        if (mInterstitialWrapper != null) {
            mInterstitialWrapper.onStop();
        }

        if (mBannerWrapper != null) {
            mBannerWrapper.onStop();
        }
    }

    public void setFirstIntersticial(boolean isFirst) {
        this.isFirstIntersticial = isFirst;
    }

    /**
     * Passes the current priority arrays to each wrapper. The banner part is skipped when the
     * activity lacks the container view.
     */
    public synchronized void setupWrappers(Activity activity, int adContainerId) {
        if (mInterstitialWrapper != null) {
            mInterstitialWrapper.setup(activity, mInterstitialPriorities);
        }

        View adLayout = activity.findViewById(adContainerId);
        if (mBannerWrapper != null && adLayout != null) {
            mBannerWrapper.setup(activity, (ViewGroup) adLayout, mBannerPriorities);
        }
    }

    public void showInterstitialForZapping() {
        Log.d("ADMANAGER", "ZAPPING");
        boolean buyInappProPresent = Preferences.getBooleanSetting(R.string.pref_key_other_did_buy_inapp, false);

        // The analytics event is sent on every call, even when no interstitial can be shown.
        AnalyticsManager.getInstance().reportEvent("USER_INTERACTION", "PLAY", buyInappProPresent ? "INAPP" : "NO INAPP", 0L);
        if (isRunning() && mInterstitialWrapper != null) {
            mInterstitialWrapper.forceShowInterstitial();
        } else {
            return;
        }
    }

    /**
     * No preroll is shown; the handler finishes at once, so it must not be null.
     */
    public void showTvPreroll(final TVPrerollHandler handler) {
        handler.onFinished();
    }

    public enum State {
        NotInitialized, Initialized, Running
    }

    public interface TVPrerollHandler {
        void onFinished();
    }


    /**
     * Runs the adblocker report on a background thread, and only for non-TV devices.
     */
    static class AdManagerInit_AsyncTask extends AsyncTask<Object, Void, Void> {

        private AdManagerInit_AsyncTask() {
        }

        @Override
        protected Void doInBackground(Object... params) {
            if (!MyApplication.getInstance().isTV())
                Utils.reportAdblockerPresence();
            return null;
        }
    }
}
