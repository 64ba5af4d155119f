/*
 * Fills the nine dependency fields of an existing InjectionManager. Each field has its own
 * Provider, stored by the constructor or by the static create method. injectMembers pulls one
 * value from every provider and hands it to the matching static inject method, which assigns the
 * field on the instance directly. The static setters can also be called one at a time to set a
 * single field without the other providers.
 */
package com.garlano.mytunertv.managers;

import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper;
import com.garlano.mytunerlib.data.repository.GeneralRepository;
import com.garlano.mytunerlib.data.repository.LocalRepository;
import com.garlano.mytunerlib.data.repository.MainRepository;
import com.garlano.mytunerlib.data.repository.PodcastsRepository;
import com.garlano.mytunerlib.data.repository.RadiosRepository;
import com.garlano.mytunerlib.managers.BroadcastSenderManager;
import com.garlano.mytunerlib.managers.MyTunerLocationManager;
import com.garlano.mytunerlib.managers.UserSelectedEntityManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Holds only providers, never the values they produce, so each injection draws new values from
 * them.
 */
public final class InjectionManager_MembersInjector implements MembersInjector<InjectionManager> {
  /**
   * Provider fields are final and set once in the constructor; nothing here caches the results of
   * their get calls.
   */
  private final Provider<MainRepository> mainRepositoryProvider;

  private final Provider<LocalRepository> localRepositoryProvider;

  private final Provider<RadiosRepository> radiosRepositoryProvider;

  private final Provider<GeneralRepository> generalRepositoryProvider;

  private final Provider<PodcastsRepository> podcastsRepositoryProvider;

  private final Provider<PreferencesHelper> preferencesProvider;

  private final Provider<BroadcastSenderManager> tvBroadcastManagerProvider;

  private final Provider<MyTunerLocationManager> tvLocationManagerProvider;

  private final Provider<UserSelectedEntityManager> userSelectedEntityManagerProvider;

  public InjectionManager_MembersInjector(
      Provider<MainRepository> mainRepositoryProvider,
      Provider<LocalRepository> localRepositoryProvider,
      Provider<RadiosRepository> radiosRepositoryProvider,
      Provider<GeneralRepository> generalRepositoryProvider,
      Provider<PodcastsRepository> podcastsRepositoryProvider,
      Provider<PreferencesHelper> preferencesProvider,
      Provider<BroadcastSenderManager> tvBroadcastManagerProvider,
      Provider<MyTunerLocationManager> tvLocationManagerProvider,
      Provider<UserSelectedEntityManager> userSelectedEntityManagerProvider) {
    // Providers are stored without null checks, so a null provider fails only later, when
    // injectMembers calls get on it.
    this.mainRepositoryProvider = mainRepositoryProvider;
    this.localRepositoryProvider = localRepositoryProvider;
    this.radiosRepositoryProvider = radiosRepositoryProvider;
    this.generalRepositoryProvider = generalRepositoryProvider;
    this.podcastsRepositoryProvider = podcastsRepositoryProvider;
    this.preferencesProvider = preferencesProvider;
    this.tvBroadcastManagerProvider = tvBroadcastManagerProvider;
    this.tvLocationManagerProvider = tvLocationManagerProvider;
    this.userSelectedEntityManagerProvider = userSelectedEntityManagerProvider;
  }

  public static MembersInjector<InjectionManager> create(
      Provider<MainRepository> mainRepositoryProvider,
      Provider<LocalRepository> localRepositoryProvider,
      Provider<RadiosRepository> radiosRepositoryProvider,
      Provider<GeneralRepository> generalRepositoryProvider,
      Provider<PodcastsRepository> podcastsRepositoryProvider,
      Provider<PreferencesHelper> preferencesProvider,
      Provider<BroadcastSenderManager> tvBroadcastManagerProvider,
      Provider<MyTunerLocationManager> tvLocationManagerProvider,
      Provider<UserSelectedEntityManager> userSelectedEntityManagerProvider) {
    // Returns the injector typed as the MembersInjector interface, passing the providers in the
    // order the constructor declares them.
    return new InjectionManager_MembersInjector(mainRepositoryProvider, localRepositoryProvider, radiosRepositoryProvider, generalRepositoryProvider, podcastsRepositoryProvider, preferencesProvider, tvBroadcastManagerProvider, tvLocationManagerProvider, userSelectedEntityManagerProvider);
  }

  @Override
  public void injectMembers(InjectionManager instance) {
    // Fields are set in this fixed order, with each provider's get called exactly once per
    // injection; if one get throws, the fields assigned before it stay set and the rest keep their
    // prior values.
    injectMainRepository(instance, mainRepositoryProvider.get());
    injectLocalRepository(instance, localRepositoryProvider.get());
    injectRadiosRepository(instance, radiosRepositoryProvider.get());
    injectGeneralRepository(instance, generalRepositoryProvider.get());
    injectPodcastsRepository(instance, podcastsRepositoryProvider.get());
    injectPreferences(instance, preferencesProvider.get());
    injectTvBroadcastManager(instance, tvBroadcastManagerProvider.get());
    injectTvLocationManager(instance, tvLocationManagerProvider.get());
    injectUserSelectedEntityManager(instance, userSelectedEntityManagerProvider.get());
  }

  public static void injectMainRepository(InjectionManager instance,
      MainRepository mainRepository) {
    // Assigning directly means the field cannot be private in InjectionManager; calling this again
    // simply replaces the previous repository.
    instance.mainRepository = mainRepository;
  }

  public static void injectLocalRepository(InjectionManager instance,
      LocalRepository localRepository) {
    instance.localRepository = localRepository;
  }

  public static void injectRadiosRepository(InjectionManager instance,
      RadiosRepository radiosRepository) {
    // Each setter is public and static, so a caller holding only the instance and one value can
    // set that field without building the whole injector.
    instance.radiosRepository = radiosRepository;
  }

  public static void injectGeneralRepository(InjectionManager instance,
      GeneralRepository generalRepository) {
    instance.generalRepository = generalRepository;
  }

  public static void injectPodcastsRepository(InjectionManager instance,
      PodcastsRepository podcastsRepository) {
    instance.podcastsRepository = podcastsRepository;
  }

  public static void injectPreferences(InjectionManager instance, PreferencesHelper preferences) {
    // Like the other setters, this does no null check, so passing null clears the field.
    instance.preferences = preferences;
  }

  public static void injectTvBroadcastManager(InjectionManager instance,
      BroadcastSenderManager tvBroadcastManager) {
    instance.tvBroadcastManager = tvBroadcastManager;
  }

  public static void injectTvLocationManager(InjectionManager instance,
      MyTunerLocationManager tvLocationManager) {
    instance.tvLocationManager = tvLocationManager;
  }

  public static void injectUserSelectedEntityManager(InjectionManager instance,
      UserSelectedEntityManager userSelectedEntityManager) {
    // This setter runs last in injectMembers, so this field is assigned only after the other eight
    // have been set.
    instance.userSelectedEntityManager = userSelectedEntityManager;
  }
}
