package com.garlano.ituner.ad.tv;

/** What a TV ad network reports to the TVAdsWrapper that loads it. */
public interface TVAdListener {
    void onLoadSuccess();

    void onLoadError();

    void onDismiss();
}
