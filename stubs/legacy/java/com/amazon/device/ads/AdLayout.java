/* Stand-in for the Amazon Mobile Ads SDK (an ad service, not rebuilt): no ad is ever loaded. */
package com.amazon.device.ads;

import android.content.Context;
import android.widget.FrameLayout;

public final class AdLayout extends FrameLayout implements Ad {
    private DefaultAdListener mListener;

    public AdLayout(Context context) { super(context); }
    public void setListener(DefaultAdListener listener) { mListener = listener; }
    /** No ad service here: every request fails. */
    public boolean loadAd() {
        if (mListener != null) mListener.onAdFailedToLoad(this, new AdError("no ad service"));
        return false;
    }
    public void destroy() {}
}
