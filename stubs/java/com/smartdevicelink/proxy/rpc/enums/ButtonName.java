package com.smartdevicelink.proxy.rpc.enums;

/*
 * Stand-in for SmartDeviceLink (com.smartdevicelink:sdl_android, not served): hardware buttons of the head unit.
 */
public enum ButtonName { OK, PLAY_PAUSE, SEEKLEFT, SEEKRIGHT, CUSTOM_BUTTON }
