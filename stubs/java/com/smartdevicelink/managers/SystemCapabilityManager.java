// Stand-in for the SmartDeviceLink library (com.smartdevicelink:sdl_android, not served here): the members the app calls; HeadUnit plays the car.
package com.smartdevicelink.managers;

import com.smartdevicelink.proxy.rpc.WindowCapability;

/*
 * Stand-in for SmartDeviceLink (com.smartdevicelink:sdl_android, not served): what the connected
 * head unit can do.
 */
public class SystemCapabilityManager {
    private final WindowCapability defaultMainWindowCapability;

    public SystemCapabilityManager(WindowCapability defaultMainWindowCapability) {
        this.defaultMainWindowCapability = defaultMainWindowCapability;
    }

    public WindowCapability getDefaultMainWindowCapability() {
        return defaultMainWindowCapability;
    }
}
