package com.smartdevicelink.proxy.rpc.enums;

/*
 * Stand-in for SmartDeviceLink (com.smartdevicelink:sdl_android, not served): how much of the head unit the app holds.
 */
public enum HMILevel { HMI_NONE, HMI_BACKGROUND, HMI_LIMITED, HMI_FULL }
