/*
 * Builds EqualizerPreferencesListenerImpl objects for Dagger. The constructor only stores the two
 * providers. Each get() call then takes one BroadcastSenderManager and one PreferencesHelper from
 * them and passes both to the constructor in that order. The static create method wraps providers
 * in a new factory, and newEqualizerPreferencesListenerImpl skips providers and takes ready-made
 * dependencies.
 */
package com.garlano.mytunerlib.player.service.equalizer;

import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper;
import com.garlano.mytunerlib.managers.BroadcastSenderManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EqualizerPreferencesListenerImpl_Factory implements Factory<EqualizerPreferencesListenerImpl> {
  private final Provider<BroadcastSenderManager> mBroadcastSenderManagerProvider;

  private final Provider<PreferencesHelper> mPreferencesProvider;

  public EqualizerPreferencesListenerImpl_Factory(
      Provider<BroadcastSenderManager> mBroadcastSenderManagerProvider,
      Provider<PreferencesHelper> mPreferencesProvider) {
    this.mBroadcastSenderManagerProvider = mBroadcastSenderManagerProvider;
    this.mPreferencesProvider = mPreferencesProvider;
  }

  @Override
  public EqualizerPreferencesListenerImpl get() {
    // Both providers are asked again on every call, and this factory caches nothing. Whether the
    // dependencies are shared between listeners depends on how those providers are scoped.
    return new EqualizerPreferencesListenerImpl(mBroadcastSenderManagerProvider.get(), mPreferencesProvider.get());
  }

  public static EqualizerPreferencesListenerImpl_Factory create(
      Provider<BroadcastSenderManager> mBroadcastSenderManagerProvider,
      Provider<PreferencesHelper> mPreferencesProvider) {
    return new EqualizerPreferencesListenerImpl_Factory(mBroadcastSenderManagerProvider, mPreferencesProvider);
  }

  public static EqualizerPreferencesListenerImpl newEqualizerPreferencesListenerImpl(
      BroadcastSenderManager mBroadcastSenderManager, PreferencesHelper mPreferences) {
    return new EqualizerPreferencesListenerImpl(mBroadcastSenderManager, mPreferences);
  }
}
