// Stand-in for the SmartDeviceLink library (com.smartdevicelink:sdl_android, not served here): the members the app calls; HeadUnit plays the car.
package com.smartdevicelink.proxy.rpc.enums;

/*
 * Stand-in for SmartDeviceLink (com.smartdevicelink:sdl_android, not served): how the user made a selection (touch/menu or voice).
 */
public enum TriggerSource { TS_MENU, TS_VR, TS_KEYBOARD }
