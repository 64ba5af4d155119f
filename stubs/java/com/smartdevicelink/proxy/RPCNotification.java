// Stand-in for the SmartDeviceLink library (com.smartdevicelink:sdl_android, not served here): the members the app calls; HeadUnit plays the car.
package com.smartdevicelink.proxy;

import com.smartdevicelink.protocol.enums.FunctionID;

/*
 * Stand-in for SmartDeviceLink (com.smartdevicelink:sdl_android, not served): a message the head
 * unit sends to the app unasked.
 */
public class RPCNotification {
    private final FunctionID functionID;

    public RPCNotification(FunctionID functionID) {
        this.functionID = functionID;
    }

    public FunctionID getFunctionID() {
        return functionID;
    }
}
