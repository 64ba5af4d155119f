/* Stand-in for the Flurry ad SDK (an ad service, not rebuilt): no ad is ever loaded. */
package com.flurry.android;

import android.content.Context;
import android.view.ViewGroup;

public final class FlurryAds {
    private static FlurryAdListener sListener;

    public static void setAdListener(FlurryAdListener listener) { sListener = listener; }
    /** No ad service here: every fetch ends in spaceDidFailToReceiveAd. */
    public static void fetchAd(Context context, String adSpace, ViewGroup container, FlurryAdSize size) {
        if (sListener != null) sListener.spaceDidFailToReceiveAd(adSpace);
    }
    public static void displayAd(Context context, String adSpace, ViewGroup container) {}
    public static void removeAd(Context context, String adSpace, ViewGroup container) {}
}
