package com.smartdevicelink.managers.screen.menu;

/*
 * Stand-in for SmartDeviceLink (com.smartdevicelink:sdl_android, not served): told when the user
 * speaks one of a voice command's phrases.
 */
public interface VoiceCommandSelectionListener {
    void onVoiceCommandSelected();
}
