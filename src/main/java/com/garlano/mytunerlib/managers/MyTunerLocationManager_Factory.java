/*
 * Creates MyTunerLocationManager objects from a preferences helper provider and a broadcast sender
 * manager provider. Each get() resolves both and hands them to the constructor in that order.
 * create() wraps the two providers without resolving them, and newMyTunerLocationManager builds
 * from values the caller already has.
 */
package com.garlano.mytunerlib.managers;

import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MyTunerLocationManager_Factory implements Factory<MyTunerLocationManager> {

    private final Provider<PreferencesHelper> preferencesHelperProvider;

    private final Provider<BroadcastSenderManager> mBroadcastSenderManagerProvider;

    public MyTunerLocationManager_Factory(Provider<PreferencesHelper> preferencesHelperProvider,
                                          Provider<BroadcastSenderManager> mBroadcastSenderManagerProvider) {
        this.preferencesHelperProvider = preferencesHelperProvider;
        this.mBroadcastSenderManagerProvider = mBroadcastSenderManagerProvider;
    }

    @Override
    public MyTunerLocationManager get() {
        // Nothing is cached, so each call produces a separate MyTunerLocationManager even when the
        // providers return shared objects.
        return new MyTunerLocationManager(preferencesHelperProvider.get(), mBroadcastSenderManagerProvider.get());
    }

    public static MyTunerLocationManager_Factory create(Provider<PreferencesHelper> preferencesHelperProvider,
                                                        Provider<BroadcastSenderManager> mBroadcastSenderManagerProvider) {
        return new MyTunerLocationManager_Factory(preferencesHelperProvider, mBroadcastSenderManagerProvider);
    }

    /**
     * Proxies {@link MyTunerLocationManager#MyTunerLocationManager(PreferencesHelper, BroadcastSenderManager)}
     */
    public static MyTunerLocationManager newMyTunerLocationManager(PreferencesHelper preferencesHelper,
                                                                   BroadcastSenderManager broadcastSenderManager) {
        // Direct construction with dependencies the caller supplies; the stored providers are not
        // used.
        return new MyTunerLocationManager(preferencesHelper, broadcastSenderManager);
    }
}
