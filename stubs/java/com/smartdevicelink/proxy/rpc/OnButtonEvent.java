// Stand-in for the SmartDeviceLink library (com.smartdevicelink:sdl_android, not served here): the members the app calls; HeadUnit plays the car.
package com.smartdevicelink.proxy.rpc;

import com.smartdevicelink.proxy.rpc.enums.ButtonName;

/*
 * Stand-in for SmartDeviceLink (com.smartdevicelink:sdl_android, not served): a button of the head
 * unit was pushed down or let go.
 */
public class OnButtonEvent {
    private final ButtonName buttonName;
    private final String customButtonName;

    public OnButtonEvent(ButtonName buttonName, String customButtonName) {
        this.buttonName = buttonName;
        this.customButtonName = customButtonName;
    }

    public ButtonName getButtonName() {
        return buttonName;
    }

    /** The name of the on-screen button, for CUSTOM_BUTTON. */
    public String getCustomButtonName() {
        return customButtonName;
    }
}
