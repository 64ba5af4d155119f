// Stand-in for the SmartDeviceLink library (com.smartdevicelink:sdl_android, not served here): the members the app calls; HeadUnit plays the car.
package com.smartdevicelink.util;

import android.util.Log;

/*
 * Stand-in for SmartDeviceLink (com.smartdevicelink:sdl_android, not served): the library's logger.
 */
public final class DebugTool {
    private DebugTool() {
    }

    public static void logInfo(String tag, String message) {
        Log.i(tag, message);
    }
}
