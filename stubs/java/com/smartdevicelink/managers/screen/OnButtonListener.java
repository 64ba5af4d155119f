// Stand-in for the SmartDeviceLink library (com.smartdevicelink:sdl_android, not served here): the members the app calls; HeadUnit plays the car.
package com.smartdevicelink.managers.screen;

import com.smartdevicelink.proxy.rpc.OnButtonEvent;
import com.smartdevicelink.proxy.rpc.OnButtonPress;
import com.smartdevicelink.proxy.rpc.enums.ButtonName;

/*
 * Stand-in for SmartDeviceLink (com.smartdevicelink:sdl_android, not served): hears a hardware
 * button of the head unit (ScreenManager.addButtonListener).
 */
public interface OnButtonListener {
    void onPress(ButtonName buttonName, OnButtonPress buttonPress);

    void onEvent(ButtonName buttonName, OnButtonEvent buttonEvent);

    void onError(String info);
}
