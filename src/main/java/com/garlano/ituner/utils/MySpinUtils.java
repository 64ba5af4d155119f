/*
 * Passes calls through to the MySpin server SDK only when the app settings report radio pro mode
 * and the device is not a tablet. Otherwise registration and listener calls do nothing, and
 * isConnected returns false.
 */
package com.garlano.ituner.utils;

import android.app.Application;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.application.AppSettingsManager;
import com.bosch.myspin.serversdk.MySpinException;
import com.bosch.myspin.serversdk.MySpinServerSDK;

public class MySpinUtils {

    public static boolean isConnected() {
        // The && chain short-circuits, so the SDK's shared instance is only queried after both app
        // checks pass.
        return AppSettingsManager.getInstance().isRadioPro() &&
                !MyApplication.getInstance().isTablet() &&
                MySpinServerSDK.sharedInstance().isConnected();
    }

    public static void registerApplication(Application myApplication) {
        if (AppSettingsManager.getInstance().isRadioPro() &&
                !MyApplication.getInstance().isTablet()) {
            // Both MySpinException and any other exception are printed and swallowed, so a failed
            // registration never reaches the caller.
            try {
                MySpinServerSDK.sharedInstance().registerApplication(myApplication);
            } catch (MySpinException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void registerConnectionStateListener(MySpinServerSDK.ConnectionStateListener listener) {
        if (AppSettingsManager.getInstance().isRadioPro() &&
                !MyApplication.getInstance().isTablet()) {
            // Only MySpinException is caught here. Other runtime exceptions propagate to the
            // caller, unlike in registerApplication.
            try {
                MySpinServerSDK.sharedInstance().registerConnectionStateListener(listener);
            } catch (MySpinException e) {
                e.printStackTrace();
            }
        }
    }

    public static void unregisterConnectionStateListener(MySpinServerSDK.ConnectionStateListener listener) {
        if (AppSettingsManager.getInstance().isRadioPro() &&
                !MyApplication.getInstance().isTablet()) {
            try {
                MySpinServerSDK.sharedInstance().unregisterConnectionStateListener(listener);
            } catch (MySpinException e) {
                e.printStackTrace();
            }
        }
    }

}
