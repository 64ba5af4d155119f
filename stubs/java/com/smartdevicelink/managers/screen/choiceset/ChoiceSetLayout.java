// Stand-in for the SmartDeviceLink library (com.smartdevicelink:sdl_android, not served here): the members the app calls; HeadUnit plays the car.
package com.smartdevicelink.managers.screen.choiceset;

/*
 * Stand-in for SmartDeviceLink (com.smartdevicelink:sdl_android, not served): how a choice set is laid out.
 */
public enum ChoiceSetLayout { CHOICE_SET_LAYOUT_LIST, CHOICE_SET_LAYOUT_TILES }
