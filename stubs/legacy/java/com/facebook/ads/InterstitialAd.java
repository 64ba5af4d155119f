/* Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt): no ad is ever loaded. */
package com.facebook.ads;

import android.content.Context;

public final class InterstitialAd implements Ad {
    private InterstitialAdListener mListener;
    public InterstitialAd(Context context, String placementId) {}
    public void setAdListener(InterstitialAdListener listener) { mListener = listener; }
    /** No ad service here: every request fails. */
    public void loadAd() { if (mListener != null) mListener.onError(this, new AdError("no ad service")); }
    public boolean show() { return false; }
    public void destroy() {}
}
