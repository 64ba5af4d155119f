// Stand-in for the SmartDeviceLink library (com.smartdevicelink:sdl_android, not served here): the members the app calls; HeadUnit plays the car.
package com.smartdevicelink.proxy.rpc;

import java.util.List;

/*
 * Stand-in for SmartDeviceLink (com.smartdevicelink:sdl_android, not served): what the head unit's
 * main window offers.
 */
public class WindowCapability {
    private final List<SoftButtonCapabilities> softButtonCapabilities;

    public WindowCapability(List<SoftButtonCapabilities> softButtonCapabilities) {
        this.softButtonCapabilities = softButtonCapabilities;
    }

    public List<SoftButtonCapabilities> getSoftButtonCapabilities() {
        return softButtonCapabilities;
    }
}
