// Stand-in for the Bosch mySPIN server SDK (a car head-unit link, a device not rebuilt): the head
// unit's side is headUnitConnected(boolean), which a car (or a test) calls on plugging in and out;
// until then nothing is connected. Registered listeners hear each change.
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

    private boolean mConnected;

    public boolean isConnected() {
        return mConnected;
    }

    /** The head unit's part: the phone is plugged into (true) or out of (false) a car's screen. */
    public void headUnitConnected(boolean connected) {
        mConnected = connected;
        for (ConnectionStateListener listener : new ArrayList<>(mListeners)) {
            listener.onConnectionStateChanged(connected);
        }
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
