/*
 * Amazon banner for the BannerBase framework. The constructor reads the Amazon app key from the
 * app metadata bundle. Each load registers that key, replaces any earlier AdLayout with a new
 * full-width one and starts its load. Success or failure is logged and passed to the manager
 * listener.
 */
package com.garlano.ituner.ad.banners;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DefaultAdListener;
import com.garlano.ituner.MyApplication;
import com.garlano.ituner.ad.AdManager;
import com.garlano.itunerlib.R;

public class AmazonBanner extends BannerBase {

    /**
     * Stays null when the metadata bundle or its entry is missing, and load then reports an error.
     */
    private String mAmazonAppKey;
    private AdLayout mBannerView;
    /**
     * The log tag comes from the runtime class of this anonymous listener.
     */
    private final DefaultAdListener mAdListener = new DefaultAdListener() {

        @Override
        public void onAdFailedToLoad(Ad ad, AdError error) {
            Log.e(getClass().getName(), "Amazon ad banner error: " + error.getMessage());
            if (mManagerListener != null) {
                mManagerListener.onLoadError();
            }
        }

        @Override
        public void onAdLoaded(Ad ad, AdProperties adProperties) {
            Log.e(getClass().getName(), "Amazon banner loaded");
            if (mManagerListener != null) {
                mManagerListener.onLoadSuccess();
            }
        }
    };

    /**
     * Uses the Amazon network id as the manager id and reads the key once at construction.
     */
    protected AmazonBanner(Activity activity, int width, int height, BannerListener bannerListener) {
        super(AdManager.NETWORK_AMAZON, activity, width, height, bannerListener);
        loadKeys();
    }

    /**
     * The AdLayout is destroyed directly on the calling thread after the base cleanup.
     */
    @Override
    public void destroy() {
        super.destroy();
        if (mBannerView != null) {
            mBannerView.destroy();
            mBannerView = null;
        }
    }

    @Override
    public View getView() {
        return mBannerView;
    }

    @Override
    public void load() {
        // A missing key becomes a load error before the SDK is touched.
        if (mAmazonAppKey == null || mAmazonAppKey.isEmpty()) {
            if (mManagerListener != null) {
                mManagerListener.onLoadError();
            }
            return;
        }

        // Without an activity the method returns without notifying the listener.
        if (mActivity == null) {
            return;
        }
        // The app key is registered with the SDK on every load, before the new AdLayout is
        // created.
        AdRegistration.setAppKey(mAmazonAppKey);

        // Any earlier layout is destroyed, so getView returns the newest one.
        if (mBannerView != null) {
            mBannerView.destroy();
            mBannerView = null;
        }

        // The banner fills the parent's width, and its height follows the ad content.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        mBannerView = new AdLayout(mActivity);
        mBannerView.setLayoutParams(params);
        mBannerView.setListener(mAdListener);
        // The request carries no extra targeting; its result comes back only through mAdListener.
        mBannerView.loadAd();
    }

    @Override
    public void loadKeys() {
        Bundle keys = MyApplication.getInstance().getMetadataBundle();
        if (keys != null) {
            String adKey = MyApplication.getInstance().getString(R.string.manifest_key_pub_amazon);
            mAmazonAppKey = keys.getString(adKey);
        }
    }
}
