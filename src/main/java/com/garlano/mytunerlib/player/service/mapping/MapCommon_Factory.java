/*
 * Creates MapCommon objects from a MainRepository. get() takes a repository from the held provider
 * on each call and passes it to the constructor, while newMapCommon does the same with a
 * repository the caller already has.
 */
package com.garlano.mytunerlib.player.service.mapping;

import com.garlano.mytunerlib.data.repository.MainRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MapCommon_Factory implements Factory<MapCommon> {
  private final Provider<MainRepository> mainRepoProvider;

  public MapCommon_Factory(Provider<MainRepository> mainRepoProvider) {
    this.mainRepoProvider = mainRepoProvider;
  }

  @Override
  public MapCommon get() {
    return new MapCommon(mainRepoProvider.get());
  }

  public static MapCommon_Factory create(Provider<MainRepository> mainRepoProvider) {
    return new MapCommon_Factory(mainRepoProvider);
  }

  public static MapCommon newMapCommon(MainRepository mainRepo) {
    return new MapCommon(mainRepo);
  }
}
