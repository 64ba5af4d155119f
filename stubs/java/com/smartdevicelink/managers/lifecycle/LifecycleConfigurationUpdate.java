// Stand-in for the SmartDeviceLink library (com.smartdevicelink:sdl_android, not served here): the members the app calls; HeadUnit plays the car.
package com.smartdevicelink.managers.lifecycle;

/*
 * Stand-in for SmartDeviceLink (com.smartdevicelink:sdl_android, not served): new app names an app
 * may give when the head unit's language differs from its own.
 */
public class LifecycleConfigurationUpdate {
    private final String appName;

    public LifecycleConfigurationUpdate(String appName) {
        this.appName = appName;
    }

    public String getAppName() {
        return appName;
    }
}
