/*
 * Requests and shows a Google Mobile Ads interstitial whose ad unit id is read from the
 * application's metadata bundle, under a key named by a string resource that the factory picks per
 * variant. The constructor reads that key and triggers a location update. load() checks the key
 * and activity, builds an AdRequest whose extras depend on ad consent, adds location and media
 * keywords, and then posts creation and loading of the InterstitialAd to the main thread. The
 * anonymous AdListener passes each SDK event on to the manager listener. show() works only once
 * that posted runnable has created the ad object.
 */
package com.garlano.ituner.ad.interstitials;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.ad.AdConsentUtils;
import com.garlano.ituner.analytics.AnalyticsManager;
import com.garlano.ituner.location.MytunerLocationManager;
import com.garlano.ituner.media.service.MediaService;
import com.garlano.ituner.utils.LoginUtils;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.ads.mediation.inmobi.InMobiAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.mobfox.adapter.MobFoxAdapter;

import java.util.List;
import java.util.Locale;

public class AdMobInterstitial extends InterstitialBase {

    /**
     * Holds null when the metadata bundle is missing or lacks the key; load() then reports
     * onLoadError instead of requesting an ad.
     */
    private String mAdMobInterstitialKey;
    private InterstitialAd mInterstitialAdView;
    /**
     * String resource id whose text is the metadata key, such as the interstitial_2 key for type
     * "admob_2".
     */
    private final int mKeyStringId;
    /**
     * Each load() builds a new builder here, and the posted runnable calls build() on whatever
     * builder the field holds when it runs.
     */
    AdRequest.Builder adRequest;
    /**
     * Each callback checks mManagerListener for null, because the manager may not have set one
     * yet.
     */
    private final AdListener mAdListener = new AdListener() {
        @Override
        public void onAdClicked() {
            super.onAdClicked();

            if (mManagerListener != null){
                mManagerListener.onAdClicked();
            }

            // A click is also sent to Firebase analytics, tagged with the ad kind and network.
            Bundle bundle = new Bundle();
            bundle.putString("KIND", "INTERSTITIAL");
            bundle.putString("NETWORK", "ADMOB");

            AnalyticsManager.getInstance().reportEvent(AnalyticsManager.Network.Firebase, "AD_CLICK_EVENT", bundle);

            Log.d("InterstitialClick", "onAdClicked");
        }

        @Override
        public void onAdClosed() {
            super.onAdClosed();

            if (mManagerListener != null) {
                mManagerListener.onDismiss();
            }
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);

            if (mManagerListener != null) {
                mManagerListener.onLoadError();
            }
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();

            if (mManagerListener != null) {
                mManagerListener.onLoadSuccess();
            }
        }
    };

    /**
     * loadKeys() reads mKeyStringId, so it has to run after that field is assigned.
     */
    protected AdMobInterstitial(Activity act, String type, int key) {
        super(type, act);
        mKeyStringId = key;
        loadKeys();
        MytunerLocationManager.triggerLocationUpdate(act);
    }

    @Override
    public void destroy() {
    }

    @Override
    public void load() {
        // With no key, the error is reported at once so the manager can react, and no request is
        // built.
        if (mAdMobInterstitialKey == null || mAdMobInterstitialKey.isEmpty()){
            if (mManagerListener != null){
                mManagerListener.onLoadError();
            }
            return;
        }

        // Without an activity the method returns without notifying the listener.
        if (mActivity == null) return;

        // Without consent, "npa"="1" asks the AdMob adapter for non-personalized ads, and no
        // gender or birthday is attached.
        if (AdConsentUtils.personalizedAdsDisabled(mActivity)) {
            Bundle nonPersonalizedBundle = new Bundle();
            nonPersonalizedBundle.putString("npa", "1");

            Bundle inMobiLogLevelBundle = new Bundle();
            inMobiLogLevelBundle.putString("LOGLEVEL", "LOGLEVEL_DEBUG");

            adRequest = new AdRequest.Builder()
                    .addTestDevice("9709E4D4FC0AB5B3F83E44D745038A48")
                    .addNetworkExtrasBundle(AdMobAdapter.class, nonPersonalizedBundle)
                    .addNetworkExtrasBundle(InMobiAdapter.class, inMobiLogLevelBundle);
        } else {
            // Country and language come from the default locale; for en_US this sends COUNTRY "US"
            // and LANGUAGE "en".
            Bundle inMobiCountryLanguageBundle = new Bundle();
            inMobiCountryLanguageBundle.putString("COUNTRY", Locale.getDefault().getCountry());
            inMobiCountryLanguageBundle.putString("LANGUAGE", Locale.getDefault().getLanguage());
            inMobiCountryLanguageBundle.putString("LOGLEVEL", "LOGLEVEL_DEBUG");
            Bundle gdprBundle = new Bundle();
            gdprBundle.putBoolean("gdpr", true);

            // The gender string is compared with "female"; any other value sets GENDER_MALE.
            adRequest = new AdRequest.Builder()
                    .addTestDevice("9709E4D4FC0AB5B3F83E44D745038A48")
                    .addNetworkExtrasBundle(MobFoxAdapter.class, gdprBundle)
                    .setGender(LoginUtils.getUserGender().equals("female") ? AdRequest.GENDER_FEMALE : AdRequest.GENDER_MALE)
                    .setBirthday(LoginUtils.getBirthday())
                    .addNetworkExtrasBundle(InMobiAdapter.class, inMobiCountryLanguageBundle);
        }

        // The location is added in both consent branches.
        adRequest.setLocation(MytunerLocationManager.getLocation());

        // Keywords come from the running media service; none are added if the service is absent or
        // returns null.
        List<String> keywords = null;
        if (MediaService.sService != null) {
            keywords = MediaService.sService.getAdKeywords();
        }
        if (keywords != null){
            for(String k: keywords) {
                adRequest.addKeyword(k);
            }
        }

        // Create and load the ad on the main thread.
        Handler handler = new Handler(Looper.getMainLooper());
        // The ad object is created only once, on the main looper, and reused by later loads, so
        // its listener and ad unit id are set at first creation only.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mInterstitialAdView == null){
                    mInterstitialAdView = new InterstitialAd(mActivity);
                    mInterstitialAdView.setAdListener(mAdListener);
                    mInterstitialAdView.setAdUnitId(mAdMobInterstitialKey);
                }
                mInterstitialAdView.loadAd(adRequest.build());
            }
        });
    }

    @Override
    public void loadKeys() {
        Bundle bundle = MyApplication.getInstance().getMetadataBundle();
        if (bundle != null) {
            mAdMobInterstitialKey = bundle.getString(MyApplication.getInstance().getString(mKeyStringId));
        }
    }

    @Override
    public boolean show() {
        // True means only that the ad object exists; it is false until the posted runnable has
        // run.
        if (mInterstitialAdView != null) {
            mInterstitialAdView.show();
            return true;
        }

        return false;
    }

}
