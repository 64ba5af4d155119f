// Stand-in for the Facebook SDK core (a sign-in and analytics service, not rebuilt): it only keeps
// the application context it is started with.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static Context sApplicationContext;

    public static synchronized void sdkInitialize(Context context) {
        sApplicationContext = context.getApplicationContext();
    }

    public static boolean isInitialized() {
        return sApplicationContext != null;
    }

    public static Context getApplicationContext() {
        return sApplicationContext;
    }

    private FacebookSdk() {
    }
}
