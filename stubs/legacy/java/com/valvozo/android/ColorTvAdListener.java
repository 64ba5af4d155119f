/* Stand-in for the ColorTV ad SDK (an ad service, not rebuilt; com.valvozo.android in the tree holds only some of its files): no ad is ever loaded. */
package com.valvozo.android;

public abstract class ColorTvAdListener {
    public abstract void onAdLoaded(String placement);
    public abstract void onAdError(String placement, ColorTvError error);
    public abstract void onAdExpired(String placement);
    public abstract void onAdClosed(String placement, boolean completed);
}
