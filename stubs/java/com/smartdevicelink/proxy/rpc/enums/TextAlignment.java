package com.smartdevicelink.proxy.rpc.enums;

/*
 * Stand-in for SmartDeviceLink (com.smartdevicelink:sdl_android, not served): alignment of the main text fields.
 */
public enum TextAlignment { LEFT_ALIGNED, RIGHT_ALIGNED, CENTERED }
