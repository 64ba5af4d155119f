/* Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt): the ad view Tappx hands back; it never holds an ad. */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.widget.FrameLayout;

public final class PublisherAdView extends FrameLayout {
    public PublisherAdView(Context context) { super(context); }
    public void destroy() {}
}
