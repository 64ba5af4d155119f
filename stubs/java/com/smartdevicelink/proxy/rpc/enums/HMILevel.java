// Stand-in for the SmartDeviceLink library (com.smartdevicelink:sdl_android, not served here): the members the app calls; HeadUnit plays the car.
package com.smartdevicelink.proxy.rpc.enums;

/*
 * Stand-in for SmartDeviceLink (com.smartdevicelink:sdl_android, not served): how much of the head unit the app holds.
 */
public enum HMILevel { HMI_NONE, HMI_BACKGROUND, HMI_LIMITED, HMI_FULL }
