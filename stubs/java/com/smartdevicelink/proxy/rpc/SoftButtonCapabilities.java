// Stand-in for the SmartDeviceLink library (com.smartdevicelink:sdl_android, not served here): the members the app calls; HeadUnit plays the car.
package com.smartdevicelink.proxy.rpc;

/*
 * Stand-in for SmartDeviceLink (com.smartdevicelink:sdl_android, not served): what the head unit's
 * on-screen buttons can show.
 */
public class SoftButtonCapabilities {
    private final Boolean imageSupported;

    public SoftButtonCapabilities(Boolean imageSupported) {
        this.imageSupported = imageSupported;
    }

    public Boolean getImageSupported() {
        return imageSupported;
    }
}
