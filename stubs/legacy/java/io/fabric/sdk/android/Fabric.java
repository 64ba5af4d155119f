// Stand-in for Fabric (the crash-reporting SDK is not served): with() starts the kits it is handed.
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {

    private static boolean sInitialized;

    public static Fabric with(Context context, Kit... kits) {
        sInitialized = true;
        return new Fabric();
    }

    public static boolean isInitialized() {
        return sInitialized;
    }

    private Fabric() {
    }
}
