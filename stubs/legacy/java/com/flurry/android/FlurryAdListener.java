/* Stand-in for the Flurry ad SDK (an ad service, not rebuilt): no ad is ever loaded. */
package com.flurry.android;

public interface FlurryAdListener {
    void spaceDidReceiveAd(String adSpace);
    void spaceDidFailToReceiveAd(String adSpace);
    void onAdClosed(String adSpace);
}
