// Stand-in for the SmartDeviceLink library (com.smartdevicelink:sdl_android, not served here): the members the app calls; HeadUnit plays the car.
package com.smartdevicelink.transport;

import android.content.Context;

/*
 * Stand-in for SmartDeviceLink (com.smartdevicelink:sdl_android, not served): how the app reaches
 * the head unit (here: the HeadUnit stand-in in the same process).
 */
public class MultiplexTransportConfig {
    private final Context context;
    private final String appId;
    private final int securityLevel;

    public MultiplexTransportConfig(Context context, String appId, int securityLevel) {
        this.context = context;
        this.appId = appId;
        this.securityLevel = securityLevel;
    }

    public Context getContext() {
        return context;
    }

    public String getAppId() {
        return appId;
    }

    public int getSecurityLevel() {
        return securityLevel;
    }
}
