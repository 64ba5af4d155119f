/* Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt): no ad is ever loaded. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public final class AdLoader {
    private final AdListener mListener;

    private AdLoader(AdListener listener) { mListener = listener; }

    /** No ad service here: every request ends without a fill, answered after the call on the main looper. */
    public void loadAd(AdRequest request) {
        if (mListener != null) new Handler(Looper.getMainLooper()).post(() -> mListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL));
    }

    public static final class Builder {
        private AdListener mListener;
        public Builder(Context context, String adUnitId) {}
        public Builder withNativeAdOptions(NativeAdOptions options) { return this; }
        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) { return this; }
        public Builder withAdListener(AdListener listener) { mListener = listener; return this; }
        public AdLoader build() { return new AdLoader(mListener); }
    }
}
