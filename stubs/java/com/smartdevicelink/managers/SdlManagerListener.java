// Stand-in for the SmartDeviceLink library (com.smartdevicelink:sdl_android, not served here): the members the app calls; HeadUnit plays the car.
package com.smartdevicelink.managers;

import com.smartdevicelink.managers.lifecycle.LifecycleConfigurationUpdate;
import com.smartdevicelink.proxy.rpc.enums.Language;
import com.smartdevicelink.util.SystemInfo;

/*
 * Stand-in for SmartDeviceLink (com.smartdevicelink:sdl_android, not served): the app's view of
 * its connection to the head unit.
 */
public interface SdlManagerListener {
    void onStart();

    void onDestroy();

    void onError(String info, Exception e);

    LifecycleConfigurationUpdate managerShouldUpdateLifecycle(Language language, Language hmiLanguage);

    /** Returning false refuses the head unit and ends the connection. */
    boolean onSystemInfoReceived(SystemInfo systemInfo);
}
