/*
 * Produces the service-to-activity mapper from a MapCommon instance by calling the module's
 * providesMapServiceToActivity. get resolves the MapCommon provider anew on each call and then
 * delegates to the static method. That static method performs the null check shared by both entry
 * points, and callers holding a MapCommon can use it directly.
 */
package com.garlano.mytunertv.utils.dagger.modules;

import com.garlano.mytunerlib.player.service.mapping.MapCommon;
import com.garlano.mytunerlib.player.service.mapping.MapServiceToActivity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class InjectionCoreModule_ProvidesMapServiceToActivityFactory implements Factory<MapServiceToActivity> {
  private final InjectionCoreModule module;

  private final Provider<MapCommon> mapCommonProvider;

  public InjectionCoreModule_ProvidesMapServiceToActivityFactory(InjectionCoreModule module,
      Provider<MapCommon> mapCommonProvider) {
    this.module = module;
    this.mapCommonProvider = mapCommonProvider;
  }

  @Override
  public MapServiceToActivity get() {
    return providesMapServiceToActivity(module, mapCommonProvider.get());
  }

  public static InjectionCoreModule_ProvidesMapServiceToActivityFactory create(
      InjectionCoreModule module, Provider<MapCommon> mapCommonProvider) {
    return new InjectionCoreModule_ProvidesMapServiceToActivityFactory(module, mapCommonProvider);
  }

  public static MapServiceToActivity providesMapServiceToActivity(InjectionCoreModule instance,
      MapCommon mapCommon) {
    // If the module returns null, checkNotNull throws a NullPointerException with this message, so
    // this factory never hands out a null mapper.
    return Preconditions.checkNotNull(instance.providesMapServiceToActivity(mapCommon), "Cannot return null from a non-@Nullable @Provides method");
  }
}
