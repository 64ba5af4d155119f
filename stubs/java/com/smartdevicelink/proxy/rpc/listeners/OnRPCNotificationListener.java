// Stand-in for the SmartDeviceLink library (com.smartdevicelink:sdl_android, not served here): the members the app calls; HeadUnit plays the car.
package com.smartdevicelink.proxy.rpc.listeners;

import com.smartdevicelink.proxy.RPCNotification;

/*
 * Stand-in for SmartDeviceLink (com.smartdevicelink:sdl_android, not served): receives the
 * notifications of one kind (see SdlManager.Builder.setRPCNotificationListeners).
 */
public abstract class OnRPCNotificationListener {
    public abstract void onNotified(RPCNotification notification);
}
