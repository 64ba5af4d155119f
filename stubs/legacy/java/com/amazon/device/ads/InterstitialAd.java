/* Stand-in for the Amazon Mobile Ads SDK (an ad service, not rebuilt): no ad is ever loaded. */
package com.amazon.device.ads;

import android.content.Context;

public final class InterstitialAd implements Ad {
    private DefaultAdListener mListener;
    public InterstitialAd(Context context) {}
    public void setListener(DefaultAdListener listener) { mListener = listener; }
    /** No ad service here: every request fails. */
    public boolean loadAd(AdTargetingOptions options) {
        if (mListener != null) mListener.onAdFailedToLoad(this, new AdError("no ad service"));
        return false;
    }
    public boolean showAd() { return false; }
}
