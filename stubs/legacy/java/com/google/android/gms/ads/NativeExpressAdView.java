/* Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt): no ad is ever loaded. */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public final class NativeExpressAdView extends FrameLayout {
    private AdListener mListener;
    private String mAdUnitId;
    private AdSize mAdSize;

    public NativeExpressAdView(Context context) { super(context); }
    public void setAdListener(AdListener listener) { mListener = listener; }
    public void setAdUnitId(String adUnitId) { mAdUnitId = adUnitId; }
    public void setAdSize(AdSize adSize) { mAdSize = adSize; }
    /** No ad service here: every request ends without a fill. */
    public void loadAd(AdRequest request) { if (mListener != null) mListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL); }
}
