/*
 * Produces the MapCommon value from the main repository by forwarding it to the module's
 * providesMapCommon and rejecting a null result. get pulls the repository from its provider on
 * each call. The static method lets callers that already have a repository skip the provider and
 * still get the check.
 */
package com.garlano.mytunertv.utils.dagger.modules;

import com.garlano.mytunerlib.data.repository.MainRepository;
import com.garlano.mytunerlib.player.service.mapping.MapCommon;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class InjectionCoreModule_ProvidesMapCommonFactory implements Factory<MapCommon> {
  private final InjectionCoreModule module;

  private final Provider<MainRepository> mainRepositoryProvider;

  public InjectionCoreModule_ProvidesMapCommonFactory(InjectionCoreModule module,
      Provider<MainRepository> mainRepositoryProvider) {
    this.module = module;
    this.mainRepositoryProvider = mainRepositoryProvider;
  }

  @Override
  public MapCommon get() {
    return providesMapCommon(module, mainRepositoryProvider.get());
  }

  public static InjectionCoreModule_ProvidesMapCommonFactory create(InjectionCoreModule module,
      Provider<MainRepository> mainRepositoryProvider) {
    return new InjectionCoreModule_ProvidesMapCommonFactory(module, mainRepositoryProvider);
  }

  public static MapCommon providesMapCommon(InjectionCoreModule instance,
      MainRepository mainRepository) {
    // A null from the module becomes a NullPointerException carrying this message, rather than a
    // null being returned.
    return Preconditions.checkNotNull(instance.providesMapCommon(mainRepository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
