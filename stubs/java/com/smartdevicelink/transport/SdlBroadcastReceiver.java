// Stand-in for the SmartDeviceLink library (com.smartdevicelink:sdl_android, not served here): the members the app calls; HeadUnit plays the car.
package com.smartdevicelink.transport;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/*
 * Stand-in for SmartDeviceLink (com.smartdevicelink:sdl_android, not served): the app's receiver,
 * told when a head unit is connected (HeadUnit.connect), so that it starts its SDL service.
 */
public abstract class SdlBroadcastReceiver extends BroadcastReceiver {
    public static final String ACTION_HEAD_UNIT_CONNECTED = "com.smartdevicelink.action.HEAD_UNIT_CONNECTED";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_HEAD_UNIT_CONNECTED.equals(intent.getAction())) {
            onSdlEnabled(context, intent);
        }
    }

    /** A head unit wants the app: start the service that builds the SdlManager. */
    public abstract void onSdlEnabled(Context context, Intent intent);
}
