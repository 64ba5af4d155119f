/*
 * A single shared instance is registered once with Flurry as its ad listener. Banners and
 * interstitials add themselves under their space name and remove themselves later. Each Flurry
 * callback looks up the space and forwards the result to the matching object by its type.
 */
package com.garlano.ituner.ad;

import com.flurry.android.FlurryAdListener;
import com.flurry.android.FlurryAds;
import com.garlano.ituner.ad.banners.FlurryBanner;
import com.garlano.ituner.ad.interstitials.FlurryInterstitial;

import java.util.HashMap;

/**
 * Flurry reports ad results by space name to one listener: this keeps the registered Flurry banner
 * or interstitial of each space and hands each result to it.
 */
public class FlurryAdsManager implements FlurryAdListener {
    private static FlurryAdsManager sInstance;

    private final HashMap<String, Object> mAds = new HashMap<>();

    /**
     * The instance is created lazily and registered with Flurry only on that first call. The
     * method is synchronized, so only one listener is ever set.
     */
    public static synchronized FlurryAdsManager getInstance() {
        if (sInstance == null) {
            sInstance = new FlurryAdsManager();
            FlurryAds.setAdListener(sInstance);
        }
        return sInstance;
    }

    /**
     * A second registration for the same space replaces the first one.
     */
    public synchronized void registerFlurryAd(String spaceName, Object ad) {
        mAds.put(spaceName, ad);
    }

    public synchronized void unregisterFlurryAd(String spaceName) {
        mAds.remove(spaceName);
    }

    @Override
    public void spaceDidReceiveAd(String spaceName) {
        // A space with nothing registered, or with an object of another type, has its result
        // ignored.
        Object ad = mAds.get(spaceName);
        if (ad instanceof FlurryBanner) {
            ((FlurryBanner) ad).spaceDidReceiveAd(spaceName);
        } else if (ad instanceof FlurryInterstitial) {
            ((FlurryInterstitial) ad).spaceDidReceiveAd(spaceName);
        }
    }

    @Override
    public void spaceDidFailToReceiveAd(String spaceName) {
        Object ad = mAds.get(spaceName);
        if (ad instanceof FlurryBanner) {
            ((FlurryBanner) ad).spaceDidFailToReceiveAd(spaceName);
        } else if (ad instanceof FlurryInterstitial) {
            ((FlurryInterstitial) ad).spaceDidFailToReceiveAd(spaceName);
        }
    }

    /**
     * Only interstitials are told when an ad closes; banners do not receive this callback.
     */
    @Override
    public void onAdClosed(String spaceName) {
        Object ad = mAds.get(spaceName);
        if (ad instanceof FlurryInterstitial) {
            ((FlurryInterstitial) ad).onAdClosed(spaceName);
        }
    }
}
