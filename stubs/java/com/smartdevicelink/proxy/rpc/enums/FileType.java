package com.smartdevicelink.proxy.rpc.enums;

/*
 * Stand-in for SmartDeviceLink (com.smartdevicelink:sdl_android, not served): image formats of an artwork.
 */
public enum FileType { GRAPHIC_PNG, GRAPHIC_BMP, GRAPHIC_JPEG }
