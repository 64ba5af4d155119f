// Stand-in for the Bosch mySPIN server SDK (a car head-unit link, a device not rebuilt): no head
// unit is ever connected, so listeners hear nothing and isConnected() is false.
package com.bosch.myspin.serversdk;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

public final class MySpinServerSDK {

    public interface ConnectionStateListener {
        void onConnectionStateChanged(boolean connected);
    }

    private static final MySpinServerSDK INSTANCE = new MySpinServerSDK();

    private final List<ConnectionStateListener> mListeners = new ArrayList<>();
    private Application mApplication;

    public static MySpinServerSDK sharedInstance() {
        return INSTANCE;
    }

    public void registerApplication(Application application) throws MySpinException {
        mApplication = application;
    }

    public boolean isConnected() {
        return false;
    }

    public void registerConnectionStateListener(ConnectionStateListener listener) throws MySpinException {
        if (mApplication == null) {
            throw new MySpinException("application not registered");
        }
        mListeners.add(listener);
    }

    public void unregisterConnectionStateListener(ConnectionStateListener listener) throws MySpinException {
        mListeners.remove(listener);
    }

    private MySpinServerSDK() {
    }
}
