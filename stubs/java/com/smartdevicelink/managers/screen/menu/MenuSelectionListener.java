// Stand-in for the SmartDeviceLink library (com.smartdevicelink:sdl_android, not served here): the members the app calls; HeadUnit plays the car.
package com.smartdevicelink.managers.screen.menu;

import com.smartdevicelink.proxy.rpc.enums.TriggerSource;

/*
 * Stand-in for SmartDeviceLink (com.smartdevicelink:sdl_android, not served): told when the user
 * picks a menu cell, by touch or by voice.
 */
public interface MenuSelectionListener {
    void onTriggered(TriggerSource trigger);
}
