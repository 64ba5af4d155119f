// Stand-in for the SmartDeviceLink library (com.smartdevicelink:sdl_android, not served here): the members the app calls; HeadUnit plays the car.
package com.smartdevicelink.managers.screen.menu;

import java.util.List;

/*
 * Stand-in for SmartDeviceLink (com.smartdevicelink:sdl_android, not served): phrases the head
 * unit listens for while the app is shown.
 */
public class VoiceCommand {
    private final List<String> voiceCommands;
    private final VoiceCommandSelectionListener voiceCommandSelectionListener;

    public VoiceCommand(List<String> voiceCommands, VoiceCommandSelectionListener listener) {
        this.voiceCommands = voiceCommands;
        this.voiceCommandSelectionListener = listener;
    }

    public List<String> getVoiceCommands() {
        return voiceCommands;
    }

    public VoiceCommandSelectionListener getVoiceCommandSelectionListener() {
        return voiceCommandSelectionListener;
    }
}
