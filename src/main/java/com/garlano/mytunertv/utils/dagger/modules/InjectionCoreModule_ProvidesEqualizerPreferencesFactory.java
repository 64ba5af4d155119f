/*
 * Builds an equalizer preferences listener by passing a broadcast sender manager and a preferences
 * helper to the module's providesEqualizerPreferences. There are two routes in: construct the
 * factory through create and call get, which pulls a value from each provider on every call, or
 * call the static providesEqualizerPreferences directly with objects already in hand. Both routes
 * end in the same null check. The factory keeps no result, so each get reruns the module method.
 */
package com.garlano.mytunertv.utils.dagger.modules;

import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper;
import com.garlano.mytunerlib.managers.BroadcastSenderManager;
import com.garlano.mytunerlib.player.service.equalizer.EqualizerPreferencesListenerImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class InjectionCoreModule_ProvidesEqualizerPreferencesFactory implements Factory<EqualizerPreferencesListenerImpl> {
  private final InjectionCoreModule module;

  private final Provider<BroadcastSenderManager> broadcastSenderManagerProvider;

  private final Provider<PreferencesHelper> mPreferencesProvider;

  public InjectionCoreModule_ProvidesEqualizerPreferencesFactory(InjectionCoreModule module,
      Provider<BroadcastSenderManager> broadcastSenderManagerProvider,
      Provider<PreferencesHelper> mPreferencesProvider) {
    this.module = module;
    this.broadcastSenderManagerProvider = broadcastSenderManagerProvider;
    this.mPreferencesProvider = mPreferencesProvider;
  }

  @Override
  public EqualizerPreferencesListenerImpl get() {
    // Both providers are resolved before the module is called, broadcast sender first, so an
    // exception from either stops the call before any listener is built.
    return providesEqualizerPreferences(module, broadcastSenderManagerProvider.get(), mPreferencesProvider.get());
  }

  public static InjectionCoreModule_ProvidesEqualizerPreferencesFactory create(
      InjectionCoreModule module, Provider<BroadcastSenderManager> broadcastSenderManagerProvider,
      Provider<PreferencesHelper> mPreferencesProvider) {
    return new InjectionCoreModule_ProvidesEqualizerPreferencesFactory(module, broadcastSenderManagerProvider, mPreferencesProvider);
  }

  public static EqualizerPreferencesListenerImpl providesEqualizerPreferences(
      InjectionCoreModule instance, BroadcastSenderManager broadcastSenderManager,
      PreferencesHelper mPreferences) {
    return Preconditions.checkNotNull(instance.providesEqualizerPreferences(broadcastSenderManager, mPreferences), "Cannot return null from a non-@Nullable @Provides method");
  }
}
