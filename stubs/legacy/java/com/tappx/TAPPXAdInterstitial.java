/* Stand-in for the Tappx ad SDK (an ad service, not rebuilt): no ad is ever loaded. */
package com.tappx;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public final class TAPPXAdInterstitial {
    /** No ad service here: every request ends without a fill. */
    public static void ConfigureAndShow(Activity activity, String key, AdListener listener) {
        if (listener != null) listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
    }
}
