// Stand-in for the SmartDeviceLink library (com.smartdevicelink:sdl_android, not served here): the members the app calls; HeadUnit plays the car.
package com.smartdevicelink.managers.screen.menu;

import com.smartdevicelink.managers.file.filetypes.SdlArtwork;

import java.util.List;

/*
 * Stand-in for SmartDeviceLink (com.smartdevicelink:sdl_android, not served): one entry of the
 * app's menu on the head unit; its voice commands select it too.
 */
public class MenuCell {
    private final String title;
    private final String secondaryText;
    private final String tertiaryText;
    private final SdlArtwork icon;
    private final SdlArtwork secondaryArtwork;
    private final List<String> voiceCommands;
    private final MenuSelectionListener menuSelectionListener;

    public MenuCell(String title, String secondaryText, String tertiaryText, SdlArtwork icon,
                    SdlArtwork secondaryArtwork, List<String> voiceCommands,
                    MenuSelectionListener listener) {
        this.title = title;
        this.secondaryText = secondaryText;
        this.tertiaryText = tertiaryText;
        this.icon = icon;
        this.secondaryArtwork = secondaryArtwork;
        this.voiceCommands = voiceCommands;
        this.menuSelectionListener = listener;
    }

    public String getTitle() {
        return title;
    }

    public String getSecondaryText() {
        return secondaryText;
    }

    public String getTertiaryText() {
        return tertiaryText;
    }

    public SdlArtwork getIcon() {
        return icon;
    }

    public SdlArtwork getSecondaryArtwork() {
        return secondaryArtwork;
    }

    public List<String> getVoiceCommands() {
        return voiceCommands;
    }

    public MenuSelectionListener getMenuSelectionListener() {
        return menuSelectionListener;
    }
}
