// Stand-in for the SmartDeviceLink library (com.smartdevicelink:sdl_android, not served here): the members the app calls; HeadUnit plays the car.
package com.smartdevicelink.managers.screen;

import com.smartdevicelink.managers.CompletionListener;
import com.smartdevicelink.managers.file.filetypes.SdlArtwork;
import com.smartdevicelink.managers.screen.choiceset.ChoiceSet;
import com.smartdevicelink.managers.screen.menu.MenuCell;
import com.smartdevicelink.managers.screen.menu.VoiceCommand;
import com.smartdevicelink.proxy.rpc.enums.ButtonName;
import com.smartdevicelink.proxy.rpc.enums.InteractionMode;
import com.smartdevicelink.proxy.rpc.enums.TextAlignment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/*
 * Stand-in for SmartDeviceLink (com.smartdevicelink:sdl_android, not served): what the app shows
 * on the head unit's screen. Here it is also the head unit's screen itself: the HeadUnit stand-in
 * reads it and sends the user's answers back through the listeners held here.
 */
public class ScreenManager {
    private String textField1;
    private String textField2;
    private String textField3;
    private TextAlignment textAlignment;
    private SdlArtwork primaryGraphic;
    private List<MenuCell> menu = Collections.emptyList();
    private List<VoiceCommand> voiceCommands = Collections.emptyList();
    private List<SoftButtonObject> softButtonObjects = Collections.emptyList();
    private final Map<ButtonName, List<OnButtonListener>> buttonListeners = new EnumMap<>(ButtonName.class);
    private ChoiceSet presentedChoiceSet;
    private InteractionMode presentedInteractionMode;
    private int commits;

    /** Changes made until commit are sent together; the head unit shows each one at once here. */
    public void beginTransaction() {
    }

    public void commit(CompletionListener listener) {
        synchronized (this) {
            commits++;
        }
        if (listener != null) {
            listener.onComplete(true);
        }
    }

    public synchronized String getTextField1() {
        return textField1;
    }

    public synchronized void setTextField1(String text) {
        textField1 = text;
    }

    public synchronized String getTextField2() {
        return textField2;
    }

    public synchronized void setTextField2(String text) {
        textField2 = text;
    }

    public synchronized String getTextField3() {
        return textField3;
    }

    public synchronized void setTextField3(String text) {
        textField3 = text;
    }

    public synchronized TextAlignment getTextAlignment() {
        return textAlignment;
    }

    public synchronized void setTextAlignment(TextAlignment alignment) {
        textAlignment = alignment;
    }

    public synchronized SdlArtwork getPrimaryGraphic() {
        return primaryGraphic;
    }

    public synchronized void setPrimaryGraphic(SdlArtwork artwork) {
        primaryGraphic = artwork;
    }

    public synchronized List<MenuCell> getMenu() {
        return menu;
    }

    public synchronized void setMenu(List<MenuCell> cells) {
        menu = cells == null ? Collections.<MenuCell>emptyList() : new ArrayList<>(cells);
    }

    public synchronized List<VoiceCommand> getVoiceCommands() {
        return voiceCommands;
    }

    public synchronized void setVoiceCommands(List<VoiceCommand> commands) {
        voiceCommands = commands == null ? Collections.<VoiceCommand>emptyList() : new ArrayList<>(commands);
    }

    public synchronized List<SoftButtonObject> getSoftButtonObjects() {
        return softButtonObjects;
    }

    public synchronized void setSoftButtonObjects(List<SoftButtonObject> buttons) {
        softButtonObjects = buttons == null ? Collections.<SoftButtonObject>emptyList() : new ArrayList<>(buttons);
    }

    /** Subscribes to a hardware button; several listeners may hear the same button. */
    public synchronized void addButtonListener(ButtonName buttonName, OnButtonListener listener) {
        List<OnButtonListener> list = buttonListeners.get(buttonName);
        if (list == null) {
            list = new ArrayList<>();
            buttonListeners.put(buttonName, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public synchronized List<OnButtonListener> getButtonListeners(ButtonName buttonName) {
        List<OnButtonListener> list = buttonListeners.get(buttonName);
        return list == null ? Collections.<OnButtonListener>emptyList() : new ArrayList<>(list);
    }

    /** Shows the set in place of any set still open; the user's pick goes to its listener. */
    public synchronized void presentChoiceSet(ChoiceSet choiceSet, InteractionMode mode) {
        presentedChoiceSet = choiceSet;
        presentedInteractionMode = mode;
    }

    public synchronized ChoiceSet getPresentedChoiceSet() {
        return presentedChoiceSet;
    }

    public synchronized InteractionMode getPresentedInteractionMode() {
        return presentedInteractionMode;
    }

    /** Closes the open choice set and gives it back, or null when none was open. */
    public synchronized ChoiceSet dismissChoiceSet() {
        ChoiceSet set = presentedChoiceSet;
        presentedChoiceSet = null;
        presentedInteractionMode = null;
        return set;
    }

    public synchronized int getCommitCount() {
        return commits;
    }
}
