/* Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt): no ad is ever loaded. */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private AdListener mListener;
    private String mAdUnitId;

    public InterstitialAd(Context context) {}
    public void setAdListener(AdListener listener) { mListener = listener; }
    public void setAdUnitId(String adUnitId) { mAdUnitId = adUnitId; }
    /** No ad service here: every request ends without a fill. */
    public void loadAd(AdRequest request) { if (mListener != null) mListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL); }
    public boolean isLoaded() { return false; }
    public void show() {}
}
