/*
 * Loads and shows a Facebook Audience Network interstitial, with the class acting as its own
 * InterstitialAdListener. The placement id comes from the metadata bundle at construction. load()
 * creates the InterstitialAd once with that id and itself as listener, then requests an ad. Load,
 * error, click and dismiss callbacks go to the manager listener, clicks are also sent to Firebase
 * analytics, and displayed and impression callbacks are ignored. destroy() releases the SDK ad and
 * clears it, so the next load() starts with a new one.
 */
package com.garlano.ituner.ad.interstitials;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.analytics.AnalyticsManager;
import com.garlano.itunerlib.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class FacebookInterstitial extends InterstitialBase implements InterstitialAdListener {

    @SuppressWarnings("unused")
    private static final String TAG = FacebookInterstitial.class.getSimpleName();

    /**
     * Null when the metadata bundle is missing; load() then reports onLoadError at once.
     */
    private String mFacebookInterstitialsKey;
    private InterstitialAd mInterstitialAdView;


    protected FacebookInterstitial(Activity act) {
        super("facebook", act);
        loadKeys();
    }

    @Override
    public void destroy() {
        if (mInterstitialAdView != null){
            // The SDK ad is destroyed before the reference is cleared, so a later load() builds a
            // new one.
            mInterstitialAdView.destroy();
            mInterstitialAdView = null;
        }
    }

    @Override
    public void load() {
        if (mFacebookInterstitialsKey == null || mFacebookInterstitialsKey.isEmpty()){
            if (mManagerListener != null){
                mManagerListener.onLoadError();
            }
            return;
        }

        // Without an activity the method returns and the listener is not notified.
        if (mActivity == null) return;

        if (mInterstitialAdView == null) {
            // The placement id is fixed when the ad is created, so a key read later by loadKeys()
            // takes effect only after destroy() clears the ad.
            mInterstitialAdView = new InterstitialAd(mActivity, mFacebookInterstitialsKey);
            mInterstitialAdView.setAdListener(this);
        }

        mInterstitialAdView.loadAd();
    }

    @Override
    public void loadKeys() {
        Bundle bundle = MyApplication.getInstance().getMetadataBundle();
        if (bundle != null) {
            mFacebookInterstitialsKey = bundle.getString(MyApplication.getInstance().getString(R.string.manifest_key_pub_facebook_interstitial));
        }
    }

    @Override
    public boolean show() {
        if (mInterstitialAdView != null) {
            // Passes on the SDK's result, so false can come back while the ad object exists.
            return mInterstitialAdView.show();
        }
        return false;
    }

    /**
     * Display and impression events are not passed to the manager.
     */
    @Override
    public void onInterstitialDisplayed(Ad ad) {}

    @Override
    public void onLoggingImpression(Ad ad) {}

    @Override
    public void onAdLoaded(Ad ad) {
        if (mManagerListener != null) {
            mManagerListener.onLoadSuccess();
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
        if (mManagerListener != null) {
            mManagerListener.onAdClicked();
        }
        // Clicks are tagged with kind and network for the Firebase event, matching the AdMob click
        // report.
        Bundle bundle = new Bundle();
        bundle.putString("KIND", "INTERSTITIAL");
        bundle.putString("NETWORK", "FACEBOOK");

        AnalyticsManager.getInstance().reportEvent(AnalyticsManager.Network.Firebase, "AD_CLICK_EVENT", bundle);

        Log.d("InterstitialClick", "onAdOpened");
    }

    @Override
    public void onError(Ad ad, AdError error) {
        // Every SDK error is reported as a load error, whatever its cause.
        if (mManagerListener != null) {
            mManagerListener.onLoadError();
        }
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        if (mManagerListener != null) {
            mManagerListener.onDismiss();
        }
    }

}
