/*
 * Loads and shows an Amazon interstitial using an app key read from the metadata bundle at
 * construction. load() checks the key and activity, registers the key globally with
 * AdRegistration, creates the InterstitialAd once with the listener, and requests an ad targeted
 * by the user's age. The listener passes dismiss, load and failure events to the manager listener
 * and treats onAdExpanded as a click. destroy() only drops the ad reference, so the next load()
 * builds a new ad object.
 */
package com.garlano.ituner.ad.interstitials;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdTargetingOptions;
import com.amazon.device.ads.DefaultAdListener;
import com.amazon.device.ads.InterstitialAd;
import com.garlano.ituner.MyApplication;
import com.garlano.ituner.utils.LoginUtils;
import com.garlano.itunerlib.R;

public class AmazonInterstitial extends InterstitialBase {

    /**
     * Null when the metadata bundle is missing; load() then reports onLoadError.
     */
    private String mAmazonAppKey;
    private InterstitialAd mInterstitialAdView;

    private final DefaultAdListener mAdListener = new DefaultAdListener() {
        @Override
        public void onAdDismissed(Ad ad) {
            if (mManagerListener != null) {
                mManagerListener.onDismiss();
            }
        }

        @Override
        public void onAdExpanded(Ad ad) {
            if (mManagerListener != null){
                mManagerListener.onAdClicked();
            }

            Log.d("InterstitialClick", "onAdClicked");
        }

        @Override
        public void onAdFailedToLoad(Ad ad, AdError error) {
            if (mManagerListener != null) {
                mManagerListener.onLoadError();
            }
        }

        @Override
        public void onAdLoaded(Ad ad, AdProperties properties) {
            if (mManagerListener != null) {
                mManagerListener.onLoadSuccess();
            }
        }
    };


    protected AmazonInterstitial(Activity act) {
        super("amazon", act);
        loadKeys();
    }

    @Override
    public void destroy() {
        if (mInterstitialAdView != null){
            // Only the reference is cleared; the next load() creates a new InterstitialAd and sets
            // the listener again.
            mInterstitialAdView = null;
        }
    }

    @Override
    public void load() {
        if (mAmazonAppKey == null || mAmazonAppKey.isEmpty()){
            if (mManagerListener != null){
                mManagerListener.onLoadError();
            }
            return;
        }

        if (mActivity == null) return;

        // The key is registered on every load, before any ad object is built.
        AdRegistration.setAppKey(mAmazonAppKey);
        if (mInterstitialAdView == null) {
            mInterstitialAdView = new InterstitialAd(mActivity);
            mInterstitialAdView.setListener(mAdListener);
        }

        // Targeting is rebuilt on each load, so the current age from LoginUtils is sent each time.
        AdTargetingOptions adTargetingOptions = new AdTargetingOptions();
        adTargetingOptions.setAge(LoginUtils.getAge());
        mInterstitialAdView.loadAd(adTargetingOptions);
    }

    @Override
    public void loadKeys() {
        Bundle bundle = MyApplication.getInstance().getMetadataBundle();
        if (bundle != null) {
            mAmazonAppKey = bundle.getString(MyApplication.getInstance().getString(R.string.manifest_key_pub_amazon));
        }
    }

    @Override
    public boolean show() {
        if (mInterstitialAdView != null) {
            // Passes on the SDK's own result, so false is possible even when the ad object exists.
            return mInterstitialAdView.showAd();
        }
        return false;
    }

}
