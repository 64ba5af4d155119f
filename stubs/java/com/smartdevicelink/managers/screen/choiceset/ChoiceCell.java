// Stand-in for the SmartDeviceLink library (com.smartdevicelink:sdl_android, not served here): the members the app calls; HeadUnit plays the car.
package com.smartdevicelink.managers.screen.choiceset;

import com.smartdevicelink.managers.file.filetypes.SdlArtwork;

import java.util.List;

/*
 * Stand-in for SmartDeviceLink (com.smartdevicelink:sdl_android, not served): one row of a choice
 * set, with the phrases that pick it by voice.
 */
public class ChoiceCell {
    private final String text;
    private final List<String> voiceCommands;
    private final SdlArtwork artwork;

    public ChoiceCell(String text, List<String> voiceCommands, SdlArtwork artwork) {
        this.text = text;
        this.voiceCommands = voiceCommands;
        this.artwork = artwork;
    }

    public String getText() {
        return text;
    }

    public List<String> getVoiceCommands() {
        return voiceCommands;
    }

    public SdlArtwork getArtwork() {
        return artwork;
    }
}
