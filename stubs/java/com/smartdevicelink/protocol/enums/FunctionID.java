// Stand-in for the SmartDeviceLink library (com.smartdevicelink:sdl_android, not served here): the members the app calls; HeadUnit plays the car.
package com.smartdevicelink.protocol.enums;

/*
 * Stand-in for SmartDeviceLink (com.smartdevicelink:sdl_android, not served): notification kinds a listener can be registered for.
 */
public enum FunctionID { ON_HMI_STATUS, ON_BUTTON_PRESS, ON_BUTTON_EVENT }
