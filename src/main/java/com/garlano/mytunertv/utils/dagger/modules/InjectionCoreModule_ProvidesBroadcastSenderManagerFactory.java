/*
 * Produces a BroadcastSenderManager by passing a Context from its provider to the module's
 * providesBroadcastSenderManager, rejecting null. The service component wraps this factory in
 * DoubleCheck, so one manager is built per component even though the factory itself creates one on
 * each get.
 */
package com.garlano.mytunertv.utils.dagger.modules;

import android.content.Context;

import com.garlano.mytunerlib.managers.BroadcastSenderManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class InjectionCoreModule_ProvidesBroadcastSenderManagerFactory implements Factory<BroadcastSenderManager> {
  private final InjectionCoreModule module;

  private final Provider<Context> contextProvider;

  public InjectionCoreModule_ProvidesBroadcastSenderManagerFactory(InjectionCoreModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public BroadcastSenderManager get() {
    // Fetches the context on every call, so with the unscoped context provider each get may pass a
    // freshly provided context.
    return providesBroadcastSenderManager(module, contextProvider.get());
  }

  public static InjectionCoreModule_ProvidesBroadcastSenderManagerFactory create(
      InjectionCoreModule module, Provider<Context> contextProvider) {
    return new InjectionCoreModule_ProvidesBroadcastSenderManagerFactory(module, contextProvider);
  }

  public static BroadcastSenderManager providesBroadcastSenderManager(InjectionCoreModule instance,
      Context context) {
    // A null manager from the module raises NullPointerException with this message rather than
    // being returned.
    return Preconditions.checkNotNull(instance.providesBroadcastSenderManager(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
