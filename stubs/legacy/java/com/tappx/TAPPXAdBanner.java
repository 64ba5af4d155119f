/* Stand-in for the Tappx ad SDK (an ad service, not rebuilt): no ad is ever loaded. */
package com.tappx;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

public final class TAPPXAdBanner {
    /** No ad service here: hands back the view (a new one the first time) and reports no fill. */
    public static PublisherAdView ConfigureAndShowInLinearLayout(Activity activity, int layoutId, PublisherAdView view, String key, int position, boolean test, AdListener listener) {
        PublisherAdView result = view != null ? view : new PublisherAdView(activity);
        if (listener != null) listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        return result;
    }
}
