/*
 * Fills the mMapCommon field of an existing MapActivityToService instead of constructing one.
 * injectMembers takes a MapCommon from the held provider and hands it to the static
 * injectMMapCommon, which assigns the field.
 */
package com.garlano.mytunerlib.player.service.mapping;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MapActivityToService_MembersInjector implements MembersInjector<MapActivityToService> {
  private final Provider<MapCommon> mMapCommonProvider;

  public MapActivityToService_MembersInjector(Provider<MapCommon> mMapCommonProvider) {
    this.mMapCommonProvider = mMapCommonProvider;
  }

  public static MembersInjector<MapActivityToService> create(Provider<MapCommon> mMapCommonProvider) {
    return new MapActivityToService_MembersInjector(mMapCommonProvider);
  }

  @Override
  public void injectMembers(MapActivityToService instance) {
    injectMMapCommon(instance, mMapCommonProvider.get());
  }

  public static void injectMMapCommon(MapActivityToService instance, MapCommon mMapCommon) {
    // This is a direct field write, so mMapCommon must stay visible from this package.
    instance.mMapCommon = mMapCommon;
  }
}
