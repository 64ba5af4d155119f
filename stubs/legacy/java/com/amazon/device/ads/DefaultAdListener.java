/* Stand-in for the Amazon Mobile Ads SDK (an ad service, not rebuilt): no ad is ever loaded. */
package com.amazon.device.ads;

public class DefaultAdListener {
    public void onAdLoaded(Ad ad, AdProperties properties) {}
    public void onAdFailedToLoad(Ad ad, AdError error) {}
    public void onAdExpanded(Ad ad) {}
    public void onAdCollapsed(Ad ad) {}
    public void onAdDismissed(Ad ad) {}
}
