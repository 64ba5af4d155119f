package com.smartdevicelink.proxy.rpc.enums;

/*
 * Stand-in for SmartDeviceLink (com.smartdevicelink:sdl_android, not served): head-unit languages.
 */
public enum Language { EN_US, DE_DE, ES_ES, PT_PT, FR_FR }
