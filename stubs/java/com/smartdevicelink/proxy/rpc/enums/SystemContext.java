// Stand-in for the SmartDeviceLink library (com.smartdevicelink:sdl_android, not served here): the members the app calls; HeadUnit plays the car.
package com.smartdevicelink.proxy.rpc.enums;

/*
 * Stand-in for SmartDeviceLink (com.smartdevicelink:sdl_android, not served): what the head unit is showing.
 */
public enum SystemContext { SYSCTXT_MAIN, SYSCTXT_VRSESSION, SYSCTXT_MENU, SYSCTXT_HMI_OBSCURED }
