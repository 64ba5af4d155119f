/*
 * Creates MapServiceToActivity objects that depend on a MapCommon. get() asks the stored provider
 * for a MapCommon on each call and constructs a new instance. The static create and
 * newMapServiceToActivity methods offer the same wiring to callers that hold providers and to
 * callers that hold the dependency itself.
 */
package com.garlano.mytunerlib.player.service.mapping;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MapServiceToActivity_Factory implements Factory<MapServiceToActivity> {
  private final Provider<MapCommon> mMapCommonProvider;

  public MapServiceToActivity_Factory(Provider<MapCommon> mMapCommonProvider) {
    this.mMapCommonProvider = mMapCommonProvider;
  }

  @Override
  public MapServiceToActivity get() {
    return new MapServiceToActivity(mMapCommonProvider.get());
  }

  public static MapServiceToActivity_Factory create(Provider<MapCommon> mMapCommonProvider) {
    return new MapServiceToActivity_Factory(mMapCommonProvider);
  }

  public static MapServiceToActivity newMapServiceToActivity(MapCommon mMapCommon) {
    return new MapServiceToActivity(mMapCommon);
  }
}
