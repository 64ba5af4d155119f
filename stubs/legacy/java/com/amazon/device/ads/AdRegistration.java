// Stand-in for the Amazon Mobile Ads SDK (an ad network, not rebuilt): registration keeps the app
// key and shows no ads.
package com.amazon.device.ads;

import android.content.Context;

public final class AdRegistration {

    private static String sAppKey;

    public static void setAppKey(String appKey) {
        sAppKey = appKey;
    }

    public static void registerApp(Context context) {
    }

    public static String getAppKey() {
        return sAppKey;
    }

    private AdRegistration() {
    }
}
