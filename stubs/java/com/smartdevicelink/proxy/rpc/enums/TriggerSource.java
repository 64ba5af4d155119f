package com.smartdevicelink.proxy.rpc.enums;

/*
 * Stand-in for SmartDeviceLink (com.smartdevicelink:sdl_android, not served): how the user made a selection (touch/menu or voice).
 */
public enum TriggerSource { TS_MENU, TS_VR, TS_KEYBOARD }
