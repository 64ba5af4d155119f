// Stand-in for the Google Cast SDK (a cast receiver is a device, not rebuilt; the support-library
// era Cast framework is not served): no cast device is ever found or connected.
package com.google.android.gms.cast;

import android.os.Bundle;

public class CastDevice {

    private final String mFriendlyName;

    private CastDevice(String friendlyName) {
        mFriendlyName = friendlyName;
    }

    /** The device a route stands for; routes here carry none. */
    public static CastDevice getFromBundle(Bundle extras) {
        return null;
    }

    public String getFriendlyName() {
        return mFriendlyName;
    }
}
