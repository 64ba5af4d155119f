// Stand-in for the SmartDeviceLink library (com.smartdevicelink:sdl_android, not served here): the members the app calls; HeadUnit plays the car.
package com.smartdevicelink.proxy.rpc.enums;

/*
 * Stand-in for SmartDeviceLink (com.smartdevicelink:sdl_android, not served): how a choice set may be answered.
 */
public enum InteractionMode { MANUAL_ONLY, VR_ONLY, BOTH }
