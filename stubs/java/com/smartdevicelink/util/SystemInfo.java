// Stand-in for the SmartDeviceLink library (com.smartdevicelink:sdl_android, not served here): the members the app calls; HeadUnit plays the car.
package com.smartdevicelink.util;

/*
 * Stand-in for SmartDeviceLink (com.smartdevicelink:sdl_android, not served): what the head unit
 * tells about itself when an app connects.
 */
public class SystemInfo {
    private final String make;

    public SystemInfo(String make) {
        this.make = make;
    }

    public String getMake() {
        return make;
    }
}
