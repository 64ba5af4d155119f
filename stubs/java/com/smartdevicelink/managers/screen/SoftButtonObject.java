// Stand-in for the SmartDeviceLink library (com.smartdevicelink:sdl_android, not served here): the members the app calls; HeadUnit plays the car.
package com.smartdevicelink.managers.screen;

import com.smartdevicelink.proxy.rpc.OnButtonEvent;
import com.smartdevicelink.proxy.rpc.OnButtonPress;

import java.util.List;

/*
 * Stand-in for SmartDeviceLink (com.smartdevicelink:sdl_android, not served): an on-screen button
 * of the head unit that switches between named states.
 */
public class SoftButtonObject {
    public interface OnEventListener {
        void onPress(SoftButtonObject softButtonObject, OnButtonPress onButtonPress);

        void onEvent(SoftButtonObject softButtonObject, OnButtonEvent onButtonEvent);
    }

    private final String name;
    private final List<SoftButtonState> states;
    private String currentStateName;
    private final OnEventListener onEventListener;

    public SoftButtonObject(String name, List<SoftButtonState> states, String initialStateName,
                            OnEventListener onEventListener) {
        this.name = name;
        this.states = states;
        this.currentStateName = initialStateName;
        this.onEventListener = onEventListener;
    }

    /** Returns false, and keeps the current state, when no state has that name. */
    public synchronized boolean transitionToStateByName(String newStateName) {
        for (SoftButtonState state : states) {
            if (state.getName().equals(newStateName)) {
                currentStateName = newStateName;
                return true;
            }
        }
        return false;
    }

    public String getName() {
        return name;
    }

    public List<SoftButtonState> getStates() {
        return states;
    }

    public synchronized SoftButtonState getCurrentState() {
        for (SoftButtonState state : states) {
            if (state.getName().equals(currentStateName)) {
                return state;
            }
        }
        return null;
    }

    public OnEventListener getOnEventListener() {
        return onEventListener;
    }
}
