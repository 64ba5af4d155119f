// Stand-in for the SmartDeviceLink library (com.smartdevicelink:sdl_android, not served here): the members the app calls; HeadUnit plays the car.
package com.smartdevicelink.managers.screen.choiceset;

import com.smartdevicelink.proxy.rpc.enums.TriggerSource;

/*
 * Stand-in for SmartDeviceLink (com.smartdevicelink:sdl_android, not served): told which row of a
 * presented choice set the user picked.
 */
public interface ChoiceSetSelectionListener {
    void onChoiceSelected(ChoiceCell choiceCell, TriggerSource triggerSource, int rowIndex);

    void onError(String error);
}
