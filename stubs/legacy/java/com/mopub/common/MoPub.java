/* Stand-in for the MoPub SDK (an ad service, not rebuilt): no ad is ever loaded. */
package com.mopub.common;

import android.content.Context;

public final class MoPub {
    private MoPub() {}
    public static void initializeSdk(Context context, SdkConfiguration configuration, SdkInitializationListener listener) {
        if (listener != null) listener.onInitializationFinished();
    }
}
