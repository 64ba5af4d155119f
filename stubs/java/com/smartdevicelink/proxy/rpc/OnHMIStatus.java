// Stand-in for the SmartDeviceLink library (com.smartdevicelink:sdl_android, not served here): the members the app calls; HeadUnit plays the car.
package com.smartdevicelink.proxy.rpc;

import com.smartdevicelink.protocol.enums.FunctionID;
import com.smartdevicelink.proxy.RPCNotification;
import com.smartdevicelink.proxy.rpc.enums.AudioStreamingState;
import com.smartdevicelink.proxy.rpc.enums.HMILevel;
import com.smartdevicelink.proxy.rpc.enums.SystemContext;

/*
 * Stand-in for SmartDeviceLink (com.smartdevicelink:sdl_android, not served): the head unit tells
 * the app how much of its screen and sound the app now holds.
 */
public class OnHMIStatus extends RPCNotification {
    private final HMILevel hmiLevel;
    private final AudioStreamingState audioStreamingState;
    private final SystemContext systemContext;
    private final Boolean firstRun;

    public OnHMIStatus(HMILevel hmiLevel, AudioStreamingState audioStreamingState,
                       SystemContext systemContext, Boolean firstRun) {
        super(FunctionID.ON_HMI_STATUS);
        this.hmiLevel = hmiLevel;
        this.audioStreamingState = audioStreamingState;
        this.systemContext = systemContext;
        this.firstRun = firstRun;
    }

    public HMILevel getHmiLevel() {
        return hmiLevel;
    }

    public AudioStreamingState getAudioStreamingState() {
        return audioStreamingState;
    }

    public SystemContext getSystemContext() {
        return systemContext;
    }

    /** True on the first HMI_FULL of a connection. */
    public Boolean getFirstRun() {
        return firstRun;
    }
}
