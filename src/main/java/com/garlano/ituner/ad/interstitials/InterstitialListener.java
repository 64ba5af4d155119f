package com.garlano.ituner.ad.interstitials;

/** What an interstitial network reports to the InterstitialWrapper that loads it. */
public interface InterstitialListener {
    void onLoadSuccess();

    void onLoadError();

    void onAdClicked();

    void onDismiss();
}
