// Stand-in for the SmartDeviceLink library (com.smartdevicelink:sdl_android, not served here): the members the app calls; HeadUnit plays the car.
package com.smartdevicelink.proxy.rpc.enums;

/*
 * Stand-in for SmartDeviceLink (com.smartdevicelink:sdl_android, not served): alignment of the main text fields.
 */
public enum TextAlignment { LEFT_ALIGNED, RIGHT_ALIGNED, CENTERED }
