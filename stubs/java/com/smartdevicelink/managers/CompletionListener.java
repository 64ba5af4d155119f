// Stand-in for the SmartDeviceLink library (com.smartdevicelink:sdl_android, not served here): the members the app calls; HeadUnit plays the car.
package com.smartdevicelink.managers;

/*
 * Stand-in for SmartDeviceLink (com.smartdevicelink:sdl_android, not served): told when a screen
 * update has been shown by the head unit.
 */
public interface CompletionListener {
    void onComplete(boolean success);
}
