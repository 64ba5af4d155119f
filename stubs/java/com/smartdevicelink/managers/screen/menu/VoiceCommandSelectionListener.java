// Stand-in for the SmartDeviceLink library (com.smartdevicelink:sdl_android, not served here): the members the app calls; HeadUnit plays the car.
package com.smartdevicelink.managers.screen.menu;

/*
 * Stand-in for SmartDeviceLink (com.smartdevicelink:sdl_android, not served): told when the user
 * speaks one of a voice command's phrases.
 */
public interface VoiceCommandSelectionListener {
    void onVoiceCommandSelected();
}
