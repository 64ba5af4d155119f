package com.smartdevicelink.proxy.rpc.enums;

/*
 * Stand-in for SmartDeviceLink (com.smartdevicelink:sdl_android, not served): how a choice set may be answered.
 */
public enum InteractionMode { MANUAL_ONLY, VR_ONLY, BOTH }
