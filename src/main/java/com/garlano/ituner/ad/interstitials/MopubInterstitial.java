/*
 * Adapts the MoPub interstitial SDK to InterstitialBase. The constructor reads phone and tablet ad
 * unit keys from the app's manifest metadata. load creates the MoPub ad once, using the key for
 * the device type, and then reloads it. SDK callbacks are forwarded to the manager listener as
 * load success, load error, dismiss and click. show returns false until an ad view exists.
 */
package com.garlano.ituner.ad.interstitials;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.analytics.AnalyticsManager;
import com.garlano.ituner.utils.LoginUtils;
import com.garlano.itunerlib.R;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import java.util.Locale;

public class MopubInterstitial extends InterstitialBase implements MoPubInterstitial.InterstitialAdListener {

    private String mMopubTabletInterstitialKey;
    private String mMopubPhoneInterstitialKey;

    private MoPubInterstitial mInterstitialAdView;

    protected MopubInterstitial(Activity activity) {
        super("mopub", activity);
        loadKeys();
    }

    @Override
    public void destroy() {
        if (mInterstitialAdView != null) {
            mInterstitialAdView.destroy();
            mInterstitialAdView = null;
        }
    }

    @Override
    public void load() {
        if (mActivity == null) {
            return;
        }

        // The SDK object is created only once and reused for later loads. A missing key reports a
        // load error at once, so the manager moves to its next network.
        if (mInterstitialAdView == null) {
            if (MyApplication.getInstance().isTablet()) {
                if (mMopubTabletInterstitialKey == null || mMopubTabletInterstitialKey.isEmpty()) {
                    if (mManagerListener != null) {
                        mManagerListener.onLoadError();
                    }
                    return;
                }
                mInterstitialAdView = new MoPubInterstitial(mActivity, mMopubTabletInterstitialKey);
            } else {
                if (mMopubPhoneInterstitialKey == null || mMopubPhoneInterstitialKey.isEmpty()) {
                    if (mManagerListener != null) {
                        mManagerListener.onLoadError();
                    }
                    return;
                }
                mInterstitialAdView = new MoPubInterstitial(mActivity, mMopubPhoneInterstitialKey);
            }
            mInterstitialAdView.setInterstitialAdListener(this);
        }

        // Keywords are refreshed on every load. Example: age 30 and gender "female" give
        // "m_age:30,m_gender:f".
        mInterstitialAdView.setKeywords(String.format(Locale.US, "m_age:%d,m_gender:%s", LoginUtils.getAge(), LoginUtils.getUserGender().charAt(0)));

        mInterstitialAdView.load();
    }

    @Override
    public void loadKeys() {
        Bundle metadataBundle = MyApplication.getInstance().getMetadataBundle();
        // Without a metadata bundle both keys stay null, so every load reports an error.
        if (metadataBundle != null) {
            mMopubPhoneInterstitialKey = metadataBundle.getString(MyApplication.getInstance().getString(R.string.manifest_key_pub_mopub_interstitial_phone));
            mMopubTabletInterstitialKey = metadataBundle.getString(MyApplication.getInstance().getString(R.string.manifest_key_pub_mopub_interstitial_tablet));
        }
    }

    @Override
    public void onInterstitialClicked(MoPubInterstitial interstitial) {
        if (mManagerListener != null) {
            mManagerListener.onAdClicked();
        }

        Bundle mostUsed = new Bundle();
        mostUsed.putString("KIND", "INTERSTITIAL");
        mostUsed.putString("NETWORK", "MOPUB");
        AnalyticsManager.getInstance().reportEvent(AnalyticsManager.Network.Firebase, "AD_CLICK_EVENT", mostUsed);

        Log.d("InterstitialClick", "onAdClicked");
    }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
        Log.e(getClass().getName(), "mopub ad interstitial dismissed");
        if (mManagerListener != null) {
            mManagerListener.onDismiss();
        }
    }

    @Override
    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
        Log.e(getClass().getName(), "mopub ad interstitial error");
        if (mManagerListener != null) {
            mManagerListener.onLoadError();
        }
    }

    @Override
    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
        Log.e(getClass().getName(), "mopub ad interstitial loaded");
        if (mManagerListener != null) {
            mManagerListener.onLoadSuccess();
        }
    }

    @Override
    public void onInterstitialShown(MoPubInterstitial interstitial) {

    }

    @Override
    public boolean show() {
        if (mInterstitialAdView != null) {
            return mInterstitialAdView.show();
        }
        return false;
    }
}
