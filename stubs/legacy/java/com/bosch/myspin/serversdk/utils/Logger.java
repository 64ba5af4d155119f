/* Stand-in for the Bosch mySPIN server SDK (a car head-unit SDK, not rebuilt): its keyboard parts, enough for an external keyboard to lay out, draw and type into a text field on the phone. */
package com.bosch.myspin.serversdk.utils;

import android.util.Log;

public final class Logger {
    private Logger() {}

    public static void logWarning(String tag, String message) {
        Log.w(tag, message);
    }
}
