// Stand-in for the SmartDeviceLink library (com.smartdevicelink:sdl_android, not served here): the members the app calls; HeadUnit plays the car.
package com.smartdevicelink.proxy.rpc.enums;

/*
 * Stand-in for SmartDeviceLink (com.smartdevicelink:sdl_android, not served): image formats of an artwork.
 */
public enum FileType { GRAPHIC_PNG, GRAPHIC_BMP, GRAPHIC_JPEG }
