// Stand-in for the SmartDeviceLink library (com.smartdevicelink:sdl_android, not served here): the members the app calls; HeadUnit plays the car.
package com.smartdevicelink.managers.screen;

import com.smartdevicelink.managers.file.filetypes.SdlArtwork;

/*
 * Stand-in for SmartDeviceLink (com.smartdevicelink:sdl_android, not served): one look of an
 * on-screen button (text and/or image), known by its name.
 */
public class SoftButtonState {
    private final String name;
    private final String text;
    private final SdlArtwork artwork;

    public SoftButtonState(String name, String text, SdlArtwork artwork) {
        this.name = name;
        this.text = text;
        this.artwork = artwork;
    }

    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }

    public SdlArtwork getArtwork() {
        return artwork;
    }
}
