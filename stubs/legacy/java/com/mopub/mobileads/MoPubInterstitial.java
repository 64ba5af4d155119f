/* Stand-in for the MoPub SDK (an ad service, not rebuilt): no ad is ever loaded. */
package com.mopub.mobileads;

import android.app.Activity;

public class MoPubInterstitial {
    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);
        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);
        void onInterstitialShown(MoPubInterstitial interstitial);
        void onInterstitialClicked(MoPubInterstitial interstitial);
        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    private InterstitialAdListener mListener;

    public MoPubInterstitial(Activity activity, String adUnitId) {}
    public void setInterstitialAdListener(InterstitialAdListener listener) { mListener = listener; }
    public void setKeywords(String keywords) {}
    /** No ad service here: every request ends without a fill. */
    public void load() { if (mListener != null) mListener.onInterstitialFailed(this, MoPubErrorCode.NO_FILL); }
    public boolean show() { return false; }
    public void destroy() {}
}
