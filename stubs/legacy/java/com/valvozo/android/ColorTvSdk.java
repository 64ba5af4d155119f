/* Stand-in for the ColorTV ad SDK (an ad service, not rebuilt; com.valvozo.android in the tree holds only some of its files): no ad is ever loaded. */
package com.valvozo.android;

import java.util.ArrayList;
import java.util.List;

public final class ColorTvSdk {
    private static final List<ColorTvAdListener> sListeners = new ArrayList<>();

    public static synchronized void registerAdListener(ColorTvAdListener listener) {
        if (!sListeners.contains(listener)) sListeners.add(listener);
    }

    /** No ad service here: every load ends in onAdError with NO_ADS. */
    public static void loadAd(String placement) {
        List<ColorTvAdListener> listeners;
        synchronized (ColorTvSdk.class) { listeners = new ArrayList<>(sListeners); }
        for (ColorTvAdListener listener : listeners) listener.onAdError(placement, new ColorTvError(ColorTvError.ErrorCode.NO_ADS, "No ads"));
    }

    public static void showAd(String placement) {}
}
