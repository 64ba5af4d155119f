/*
 * Builds the location manager from a preferences helper and a broadcast sender manager by
 * delegating to ManagersModule's providesLocationManager. On each call, get reads the preferences
 * helper provider before the broadcast sender provider and passes both to the static method, which
 * rejects a null module result. The factory holds no instance of its own, so repeated get calls
 * rerun the module method each time.
 */
package com.garlano.mytunertv.utils.dagger.modules;

import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper;
import com.garlano.mytunerlib.managers.BroadcastSenderManager;
import com.garlano.mytunerlib.managers.MyTunerLocationManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ManagersModule_ProvidesLocationManagerFactory implements Factory<MyTunerLocationManager> {
  private final ManagersModule module;

  private final Provider<PreferencesHelper> preferenceshelperProvider;

  private final Provider<BroadcastSenderManager> broadcastSenderManagerProvider;

  public ManagersModule_ProvidesLocationManagerFactory(ManagersModule module,
      Provider<PreferencesHelper> preferenceshelperProvider,
      Provider<BroadcastSenderManager> broadcastSenderManagerProvider) {
    this.module = module;
    this.preferenceshelperProvider = preferenceshelperProvider;
    this.broadcastSenderManagerProvider = broadcastSenderManagerProvider;
  }

  @Override
  public MyTunerLocationManager get() {
    return providesLocationManager(module, preferenceshelperProvider.get(), broadcastSenderManagerProvider.get());
  }

  public static ManagersModule_ProvidesLocationManagerFactory create(ManagersModule module,
      Provider<PreferencesHelper> preferenceshelperProvider,
      Provider<BroadcastSenderManager> broadcastSenderManagerProvider) {
    return new ManagersModule_ProvidesLocationManagerFactory(module, preferenceshelperProvider, broadcastSenderManagerProvider);
  }

  public static MyTunerLocationManager providesLocationManager(ManagersModule instance,
      PreferencesHelper preferenceshelper, BroadcastSenderManager broadcastSenderManager) {
    // When the module returns null, Preconditions.checkNotNull throws a NullPointerException with
    // this message, so callers never receive a null location manager.
    return Preconditions.checkNotNull(instance.providesLocationManager(preferenceshelper, broadcastSenderManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
