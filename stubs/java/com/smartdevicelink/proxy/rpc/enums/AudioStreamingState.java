package com.smartdevicelink.proxy.rpc.enums;

/*
 * Stand-in for SmartDeviceLink (com.smartdevicelink:sdl_android, not served): whether the app is heard.
 */
public enum AudioStreamingState { AUDIBLE, ATTENUATED, NOT_AUDIBLE }
