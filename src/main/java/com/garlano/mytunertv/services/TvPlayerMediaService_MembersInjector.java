/*
 * Copies eight dependencies into a TvPlayerMediaService by writing its fields directly, as a
 * dagger MembersInjector. The constructor, or the static create method, stores one Provider per
 * dependency. injectMembers then calls get on each provider once and passes the result to the
 * matching static inject method, which does a single field assignment. Those static methods can
 * also be called on their own to fill one field without building an injector.
 */
package com.garlano.mytunertv.services;

import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper;
import com.garlano.mytunerlib.data.repository.LocalRepository;
import com.garlano.mytunerlib.data.repository.MainRepository;
import com.garlano.mytunerlib.data.repository.PodcastsRepository;
import com.garlano.mytunerlib.data.repository.RadiosRepository;
import com.garlano.mytunerlib.managers.BroadcastSenderManager;
import com.garlano.mytunerlib.player.service.equalizer.EqualizerPreferencesListenerImpl;
import com.garlano.mytunerlib.player.service.mapping.MapServiceToActivity;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TvPlayerMediaService_MembersInjector implements MembersInjector<TvPlayerMediaService> {
  /**
   * Each provider field is final and set once in the constructor, and the injector holds no other
   * state, so one instance can inject any number of services.
   */
  private final Provider<PreferencesHelper> preferencesProvider;

  private final Provider<MainRepository> mainRepoProvider;

  private final Provider<LocalRepository> localRepoProvider;

  private final Provider<RadiosRepository> radiosRepoProvider;

  private final Provider<PodcastsRepository> podcastsRepoProvider;

  private final Provider<BroadcastSenderManager> broadcastSenderManagerProvider;

  private final Provider<EqualizerPreferencesListenerImpl> equalizerPreferencesListenerProvider;

  private final Provider<MapServiceToActivity> mapServiceToActivityProvider;

  public TvPlayerMediaService_MembersInjector(
      Provider<PreferencesHelper> preferencesProvider,
      Provider<MainRepository> mainRepoProvider,
      Provider<LocalRepository> localRepoProvider,
      Provider<RadiosRepository> radiosRepoProvider,
      Provider<PodcastsRepository> podcastsRepoProvider,
      Provider<BroadcastSenderManager> broadcastSenderManagerProvider,
      Provider<EqualizerPreferencesListenerImpl> equalizerPreferencesListenerProvider,
      Provider<MapServiceToActivity> mapServiceToActivityProvider) {
    this.preferencesProvider = preferencesProvider;
    this.mainRepoProvider = mainRepoProvider;
    this.localRepoProvider = localRepoProvider;
    this.radiosRepoProvider = radiosRepoProvider;
    this.podcastsRepoProvider = podcastsRepoProvider;
    this.broadcastSenderManagerProvider = broadcastSenderManagerProvider;
    this.equalizerPreferencesListenerProvider = equalizerPreferencesListenerProvider;
    this.mapServiceToActivityProvider = mapServiceToActivityProvider;
  }

  /**
   * Returns a new injector holding the eight providers in the same order as the constructor.
   * Nothing is checked, so a null provider is only noticed when injectMembers calls get on it and
   * fails with a NullPointerException.
   */
  public static MembersInjector<TvPlayerMediaService> create(
      Provider<PreferencesHelper> preferencesProvider,
      Provider<MainRepository> mainRepoProvider,
      Provider<LocalRepository> localRepoProvider,
      Provider<RadiosRepository> radiosRepoProvider,
      Provider<PodcastsRepository> podcastsRepoProvider,
      Provider<BroadcastSenderManager> broadcastSenderManagerProvider,
      Provider<EqualizerPreferencesListenerImpl> equalizerPreferencesListenerProvider,
      Provider<MapServiceToActivity> mapServiceToActivityProvider) {
    return new TvPlayerMediaService_MembersInjector(
        preferencesProvider, 
        mainRepoProvider, 
        localRepoProvider, 
        radiosRepoProvider, 
        podcastsRepoProvider, 
        broadcastSenderManagerProvider, 
        equalizerPreferencesListenerProvider, 
        mapServiceToActivityProvider);
  }

  @Override
  public void injectMembers(TvPlayerMediaService instance) {
    // Every call asks each provider again, so whether two services share a repository or get
    // separate ones depends on the providers passed in, not on this class. Fields are filled in
    // this order, so if a provider throws, the fields before it are already assigned and the ones
    // after it are left untouched.
    injectPreferences(instance, preferencesProvider.get());
    injectMainRepo(instance, mainRepoProvider.get());
    injectLocalRepo(instance, localRepoProvider.get());
    injectRadiosRepo(instance, radiosRepoProvider.get());
    injectPodcastsRepo(instance, podcastsRepoProvider.get());
    injectBroadcastSenderManager(instance, broadcastSenderManagerProvider.get());
    injectEqualizerPreferencesListener(instance, equalizerPreferencesListenerProvider.get());
    injectMapServiceToActivity(instance, mapServiceToActivityProvider.get());
  }

  public static void injectPreferences(TvPlayerMediaService instance,
      PreferencesHelper preferences) {
    // The field is assigned directly, so TvPlayerMediaService must keep it visible to this
    // package, or this line no longer compiles. A null argument is stored as is, with no check.
    instance.preferences = preferences;
  }

  public static void injectMainRepo(TvPlayerMediaService instance, MainRepository mainRepo) {
    instance.mainRepo = mainRepo;
  }

  public static void injectLocalRepo(TvPlayerMediaService instance, LocalRepository localRepo) {
    instance.localRepo = localRepo;
  }

  public static void injectRadiosRepo(TvPlayerMediaService instance, RadiosRepository radiosRepo) {
    instance.radiosRepo = radiosRepo;
  }

  public static void injectPodcastsRepo(TvPlayerMediaService instance,
      PodcastsRepository podcastsRepo) {
    instance.podcastsRepo = podcastsRepo;
  }

  public static void injectBroadcastSenderManager(TvPlayerMediaService instance,
      BroadcastSenderManager broadcastSenderManager) {
    instance.broadcastSenderManager = broadcastSenderManager;
  }

  public static void injectEqualizerPreferencesListener(TvPlayerMediaService instance,
      EqualizerPreferencesListenerImpl equalizerPreferencesListener) {
    instance.equalizerPreferencesListener = equalizerPreferencesListener;
  }

  public static void injectMapServiceToActivity(TvPlayerMediaService instance,
      MapServiceToActivity mapServiceToActivity) {
    instance.mapServiceToActivity = mapServiceToActivity;
  }
}
