package com.smartdevicelink.managers;

/*
 * Stand-in for SmartDeviceLink (com.smartdevicelink:sdl_android, not served): told when a screen
 * update has been shown by the head unit.
 */
public interface CompletionListener {
    void onComplete(boolean success);
}
