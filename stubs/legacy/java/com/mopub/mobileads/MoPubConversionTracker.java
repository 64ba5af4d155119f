// Stand-in for MoPub's conversion tracker (an ad network, not rebuilt): it reports nothing.
package com.mopub.mobileads;

import android.content.Context;
import android.util.Log;

public class MoPubConversionTracker {

    public MoPubConversionTracker(Context context) {
    }

    public void reportAppOpen() {
        Log.d("MoPub", "app open not reported: no ad network here");
    }
}
