// Stand-in for the SmartDeviceLink library (com.smartdevicelink:sdl_android, not served here): the members the app calls; HeadUnit plays the car.
package com.smartdevicelink.managers;

import android.content.Context;
import android.content.Intent;

import com.smartdevicelink.managers.screen.OnButtonListener;
import com.smartdevicelink.managers.screen.ScreenManager;
import com.smartdevicelink.managers.screen.SoftButtonObject;
import com.smartdevicelink.managers.screen.choiceset.ChoiceCell;
import com.smartdevicelink.managers.screen.choiceset.ChoiceSet;
import com.smartdevicelink.managers.screen.menu.MenuCell;
import com.smartdevicelink.managers.screen.menu.VoiceCommand;
import com.smartdevicelink.proxy.rpc.OnButtonEvent;
import com.smartdevicelink.proxy.rpc.OnButtonPress;
import com.smartdevicelink.proxy.rpc.OnHMIStatus;
import com.smartdevicelink.proxy.rpc.SoftButtonCapabilities;
import com.smartdevicelink.proxy.rpc.WindowCapability;
import com.smartdevicelink.proxy.rpc.enums.AudioStreamingState;
import com.smartdevicelink.proxy.rpc.enums.ButtonName;
import com.smartdevicelink.proxy.rpc.enums.HMILevel;
import com.smartdevicelink.proxy.rpc.enums.InteractionMode;
import com.smartdevicelink.proxy.rpc.enums.SystemContext;
import com.smartdevicelink.proxy.rpc.enums.TriggerSource;
import com.smartdevicelink.transport.SdlBroadcastReceiver;
import com.smartdevicelink.util.SystemInfo;

import java.util.Collections;
import java.util.List;

/*
 * Stand-in for SmartDeviceLink (com.smartdevicelink:sdl_android, not served): the car's head unit.
 * It is not part of the library; it takes the place of the device an SdlManager talks to. An app
 * registers with it through SdlManager.start(); from then on it shows what the app sends (the
 * ScreenManager's texts, artwork, menu, voice commands, buttons and choice sets) and passes the
 * user's actions back: opening the app, menu and voice selections, buttons, choice-set picks.
 */
public final class HeadUnit {
    private static final HeadUnit INSTANCE = new HeadUnit();

    private SdlManager app;
    private boolean wasFull;
    private boolean softButtonImages = true;
    private String make = "Stand-in head unit";

    private HeadUnit() {
    }

    /** The head unit of the car the phone is connected to. */
    public static HeadUnit get() {
        return INSTANCE;
    }

    /** Plugs the phone in: the app's SdlBroadcastReceiver is told that a head unit is there. */
    public static void connect(Context context) {
        Intent intent = new Intent(SdlBroadcastReceiver.ACTION_HEAD_UNIT_CONNECTED);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /** Whether on-screen buttons of this head unit can show images (default true). */
    public synchronized void setSoftButtonImages(boolean supported) {
        softButtonImages = supported;
    }

    public synchronized void setMake(String make) {
        this.make = make;
    }

    synchronized void register(SdlManager manager) {
        if (app != null && app != manager) {
            // One app at a time: a new registration of the same phone replaces the old one.
            SdlManager old = app;
            app = null;
            old.dispose();
        }
        app = manager;
        wasFull = false;
        manager.setSystemCapabilityManager(new SystemCapabilityManager(new WindowCapability(
                Collections.singletonList(new SoftButtonCapabilities(softButtonImages)))));
        if (!manager.getManagerListener().onSystemInfoReceived(new SystemInfo(make))) {
            app = null;
            manager.dispose();
            return;
        }
        manager.getManagerListener().onStart();
        manager.onNotification(new OnHMIStatus(HMILevel.HMI_NONE, AudioStreamingState.NOT_AUDIBLE,
                SystemContext.SYSCTXT_MAIN, false));
    }

    synchronized void unregister(SdlManager manager) {
        if (app == manager) {
            app = null;
        }
    }

    /** The registered app's connection, or null when no app is registered. */
    public synchronized SdlManager getApp() {
        return app;
    }

    /** The registered app's screen. */
    public ScreenManager getScreen() {
        return requireApp().getScreenManager();
    }

    /** Moves the app to a level; the first HMI_FULL of a connection carries firstRun. */
    public void setHmiLevel(HMILevel level) {
        SdlManager manager;
        boolean firstRun;
        synchronized (this) {
            manager = requireApp();
            firstRun = level == HMILevel.HMI_FULL && !wasFull;
            if (level == HMILevel.HMI_FULL) {
                wasFull = true;
            }
        }
        AudioStreamingState audio = level == HMILevel.HMI_FULL || level == HMILevel.HMI_LIMITED
                ? AudioStreamingState.AUDIBLE : AudioStreamingState.NOT_AUDIBLE;
        manager.onNotification(new OnHMIStatus(level, audio, SystemContext.SYSCTXT_MAIN, firstRun));
    }

    /** The user opens the app on the head unit. */
    public void open() {
        setHmiLevel(HMILevel.HMI_FULL);
    }

    /** The user touches the menu cell with this title; false when there is none. */
    public boolean selectMenu(String title) {
        for (MenuCell cell : getScreen().getMenu()) {
            if (title.equals(cell.getTitle())) {
                cell.getMenuSelectionListener().onTriggered(TriggerSource.TS_MENU);
                return true;
            }
        }
        return false;
    }

    /**
     * The user says a phrase. An open choice set that takes voice hears it first, then the voice
     * commands, then the menu cells' voice commands. False when nothing answers to it.
     */
    public boolean say(String phrase) {
        ScreenManager screen = getScreen();
        ChoiceSet set = screen.getPresentedChoiceSet();
        if (set != null && screen.getPresentedInteractionMode() != InteractionMode.MANUAL_ONLY) {
            List<ChoiceCell> choices = set.getChoices();
            for (int i = 0; i < choices.size(); i++) {
                List<String> phrases = choices.get(i).getVoiceCommands();
                if (phrases != null && containsIgnoreCase(phrases, phrase)) {
                    pick(screen, i, TriggerSource.TS_VR);
                    return true;
                }
            }
        }
        for (VoiceCommand command : screen.getVoiceCommands()) {
            if (containsIgnoreCase(command.getVoiceCommands(), phrase)) {
                command.getVoiceCommandSelectionListener().onVoiceCommandSelected();
                return true;
            }
        }
        for (MenuCell cell : screen.getMenu()) {
            if (cell.getVoiceCommands() != null && containsIgnoreCase(cell.getVoiceCommands(), phrase)) {
                cell.getMenuSelectionListener().onTriggered(TriggerSource.TS_VR);
                return true;
            }
        }
        return false;
    }

    /** The user touches a row of the open choice set; false when none is open or the row is absent. */
    public boolean selectChoice(int rowIndex) {
        ScreenManager screen = getScreen();
        ChoiceSet set = screen.getPresentedChoiceSet();
        if (set == null || screen.getPresentedInteractionMode() == InteractionMode.VR_ONLY
                || rowIndex < 0 || rowIndex >= set.getChoices().size()) {
            return false;
        }
        pick(screen, rowIndex, TriggerSource.TS_MENU);
        return true;
    }

    /** The user touches the row with this text; false when no open choice set has it. */
    public boolean selectChoice(String text) {
        ChoiceSet set = getScreen().getPresentedChoiceSet();
        if (set == null) {
            return false;
        }
        List<ChoiceCell> choices = set.getChoices();
        for (int i = 0; i < choices.size(); i++) {
            if (text.equals(choices.get(i).getText())) {
                return selectChoice(i);
            }
        }
        return false;
    }

    /** The user presses a hardware button; false when the app did not subscribe to it. */
    public boolean pressButton(ButtonName button) {
        List<OnButtonListener> listeners = getScreen().getButtonListeners(button);
        for (OnButtonListener listener : listeners) {
            listener.onEvent(button, new OnButtonEvent(button, null));
            listener.onPress(button, new OnButtonPress(button, null));
        }
        return !listeners.isEmpty();
    }

    /** The user presses the on-screen button with this name; false when it is not shown. */
    public boolean pressSoftButton(String name) {
        for (SoftButtonObject button : getScreen().getSoftButtonObjects()) {
            if (name.equals(button.getName())) {
                SoftButtonObject.OnEventListener listener = button.getOnEventListener();
                if (listener != null) {
                    listener.onEvent(button, new OnButtonEvent(ButtonName.CUSTOM_BUTTON, name));
                    listener.onPress(button, new OnButtonPress(ButtonName.CUSTOM_BUTTON, name));
                }
                return true;
            }
        }
        return false;
    }

    /** The phone is unplugged: the app's connection ends. */
    public void disconnect() {
        SdlManager manager;
        synchronized (this) {
            manager = app;
        }
        if (manager != null) {
            manager.dispose();
        }
    }

    private static void pick(ScreenManager screen, int rowIndex, TriggerSource source) {
        ChoiceSet set = screen.dismissChoiceSet();
        set.getCustomListener().onChoiceSelected(set.getChoices().get(rowIndex), source, rowIndex);
    }

    private static boolean containsIgnoreCase(List<String> phrases, String phrase) {
        for (String p : phrases) {
            if (p != null && p.equalsIgnoreCase(phrase.trim())) {
                return true;
            }
        }
        return false;
    }

    private synchronized SdlManager requireApp() {
        if (app == null) {
            throw new IllegalStateException("no app is registered with the head unit");
        }
        return app;
    }
}
