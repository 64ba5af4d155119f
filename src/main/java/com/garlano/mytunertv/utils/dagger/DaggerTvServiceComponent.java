/*
 * Builds the dependency graph for a TvPlayerMediaService and fills in its fields. The nested
 * Builder collects the application, the service and the modules, checks them in build, and hands
 * them to the private constructor, which calls initialize once to wire every provider. initialize
 * creates the providers in dependency order: context, preferences, remote services, database,
 * local repository, the three content repositories, then the main repository and the broadcast
 * sender. inject reads from these providers and writes each value into the service. Values behind
 * DoubleCheck are shared by every inject on one component, while the equalizer listener and the
 * mapping objects are rebuilt on each call.
 */
package com.garlano.mytunertv.utils.dagger;

import android.content.Context;

import com.garlano.mytunerlib.data.local.database.DatabaseManager;
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper;
import com.garlano.mytunerlib.data.remote.services.API;
import com.garlano.mytunerlib.data.repository.GeneralRepository;
import com.garlano.mytunerlib.data.repository.GeneralRepository_Factory;
import com.garlano.mytunerlib.data.repository.LocalRepository;
import com.garlano.mytunerlib.data.repository.MainRepository;
import com.garlano.mytunerlib.data.repository.PodcastsRepository;
import com.garlano.mytunerlib.data.repository.PodcastsRepository_Factory;
import com.garlano.mytunerlib.data.repository.RadiosRepository;
import com.garlano.mytunerlib.data.repository.RadiosRepository_Factory;
import com.garlano.mytunerlib.managers.BroadcastSenderManager;
import com.garlano.mytunerlib.player.service.equalizer.EqualizerPreferencesListenerImpl;
import com.garlano.mytunerlib.player.service.mapping.MapCommon;
import com.garlano.mytunerlib.player.service.mapping.MapServiceToActivity;
import com.garlano.mytunerlib.utility.di.modules.APIModule;
import com.garlano.mytunerlib.utility.di.modules.APIModule_ProvidesAppleItunesRemoteServiceFactory;
import com.garlano.mytunerlib.utility.di.modules.APIModule_ProvidesGeneralRemoteServiceFactory;
import com.garlano.mytunerlib.utility.di.modules.APIModule_ProvidesMyTunerMetadataRemoteServiceFactory;
import com.garlano.mytunerlib.utility.di.modules.APIModule_ProvidesSearchRemoteServiceFactory;
import com.garlano.mytunerlib.utility.di.modules.DatabaseModule;
import com.garlano.mytunerlib.utility.di.modules.DatabaseModule_ProvidesDatabaseManagerFactory;
import com.garlano.mytunerlib.utility.di.modules.DatabaseModule_ProvidesLocalRepositoryFactory;
import com.garlano.mytunertv.services.TvPlayerMediaService;
import com.garlano.mytunertv.services.TvPlayerMediaService_MembersInjector;
import com.garlano.mytunertv.utils.dagger.modules.InjectionCoreModule;
import com.garlano.mytunertv.utils.dagger.modules.InjectionCoreModule_ProvidesBroadcastSenderManagerFactory;
import com.garlano.mytunertv.utils.dagger.modules.InjectionCoreModule_ProvidesContextFactory;
import com.garlano.mytunertv.utils.dagger.modules.InjectionCoreModule_ProvidesEqualizerPreferencesFactory;
import com.garlano.mytunertv.utils.dagger.modules.InjectionCoreModule_ProvidesMainRepoFactory;
import com.garlano.mytunertv.utils.dagger.modules.InjectionCoreModule_ProvidesMapCommonFactory;
import com.garlano.mytunertv.utils.dagger.modules.InjectionCoreModule_ProvidesMapServiceToActivityFactory;
import com.garlano.mytunertv.utils.dagger.modules.InjectionCoreModule_ProvidesPreferencesHelperFactory;

import dagger.android.DaggerApplication;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Holds one provider per dependency; the fields stay non-final because initialize assigns them
 * after the constructor stores the core module.
 */
public final class DaggerTvServiceComponent implements TvServiceComponent {
  /**
   * Not wrapped in DoubleCheck, unlike each other provider field, so every get asks the core
   * module for the context again.
   */
  private Provider<Context> providesContextProvider;

  private Provider<PreferencesHelper> providesPreferencesHelperProvider;

  private Provider<API.APIGeneralRemoteService> providesGeneralRemoteServiceProvider;

  private Provider<API.APIAppleService> providesAppleItunesRemoteServiceProvider;

  private Provider<API.APISearchRemoteService> providesSearchRemoteServiceProvider;

  private Provider<DatabaseManager> providesDatabaseManagerProvider;

  private Provider<LocalRepository> providesLocalRepositoryProvider;

  private Provider<GeneralRepository> generalRepositoryProvider;

  private Provider<PodcastsRepository> podcastsRepositoryProvider;

  private Provider<API.APIMyTunerMetadataService> providesMyTunerMetadataRemoteServiceProvider;

  private Provider<RadiosRepository> radiosRepositoryProvider;

  private Provider<MainRepository> providesMainRepoProvider;

  private Provider<BroadcastSenderManager> providesBroadcastSenderManagerProvider;

  /**
   * Kept for the three getters below, which call module methods directly on each use instead of
   * going through a stored provider.
   */
  private final InjectionCoreModule injectionCoreModule;

  private DaggerTvServiceComponent(
      InjectionCoreModule injectionCoreModuleParam,
      APIModule apiModuleParam,
      DatabaseModule databaseModuleParam,
      DaggerApplication applicationParam,
      TvPlayerMediaService serviceParam) {
    // Assigned before initialize runs, so the getters can rely on it once construction ends;
    // initialize itself reads only its parameters.
    this.injectionCoreModule = injectionCoreModuleParam;
    initialize(injectionCoreModuleParam, apiModuleParam, databaseModuleParam, applicationParam, serviceParam);
  }

  /**
   * Entry point for building the component; coreModule, databaseModule, application and service
   * must all be set, or build throws IllegalStateException.
   */
  public static TvServiceComponent.Builder builder() {
    return new DaggerTvServiceComponent.Builder();
  }

  /**
   * Builds a new listener on every call from the cached broadcast sender and preferences helper,
   * so two injections get two listeners that share the same underlying instances.
   */
  private EqualizerPreferencesListenerImpl getEqualizerPreferencesListenerImpl() {
    return InjectionCoreModule_ProvidesEqualizerPreferencesFactory.proxyProvidesEqualizerPreferences(injectionCoreModule, providesBroadcastSenderManagerProvider.get(), providesPreferencesHelperProvider.get());
  }

  /**
   * Fresh MapCommon per call, built on the single cached main repository.
   */
  private MapCommon getMapCommon() {
    return InjectionCoreModule_ProvidesMapCommonFactory.proxyProvidesMapCommon(injectionCoreModule, providesMainRepoProvider.get());
  }

  /**
   * Wraps a newly built MapCommon each time, so no MapServiceToActivity or MapCommon is shared
   * between injections.
   */
  private MapServiceToActivity getMapServiceToActivity() {
    return InjectionCoreModule_ProvidesMapServiceToActivityFactory.proxyProvidesMapServiceToActivity(injectionCoreModule, getMapCommon());
  }

  @SuppressWarnings("unchecked")
  private void initialize(
      final InjectionCoreModule injectionCoreModuleParam,
      final APIModule apiModuleParam,
      final DatabaseModule databaseModuleParam,
      final DaggerApplication applicationParam,
      final TvPlayerMediaService serviceParam) {
    // Every later provider takes this context provider as input, so it must be assigned first.
    this.providesContextProvider = InjectionCoreModule_ProvidesContextFactory.create(injectionCoreModuleParam);
    // DoubleCheck.provider caches the first value with double-checked locking; later gets return
    // the same PreferencesHelper for the life of this component.
    this.providesPreferencesHelperProvider = DoubleCheck.provider(InjectionCoreModule_ProvidesPreferencesHelperFactory.create(injectionCoreModuleParam, providesContextProvider));
    this.providesGeneralRemoteServiceProvider = DoubleCheck.provider(APIModule_ProvidesGeneralRemoteServiceFactory.create(apiModuleParam, providesContextProvider));
    this.providesAppleItunesRemoteServiceProvider = DoubleCheck.provider(APIModule_ProvidesAppleItunesRemoteServiceFactory.create(apiModuleParam, providesContextProvider));
    this.providesSearchRemoteServiceProvider = DoubleCheck.provider(APIModule_ProvidesSearchRemoteServiceFactory.create(apiModuleParam, providesContextProvider));
    // Must be assigned before the local repository provider below, which takes it as an argument;
    // swapping the two lines would hand that factory a null field.
    this.providesDatabaseManagerProvider = DoubleCheck.provider(DatabaseModule_ProvidesDatabaseManagerFactory.create(databaseModuleParam));
    this.providesLocalRepositoryProvider = DoubleCheck.provider(DatabaseModule_ProvidesLocalRepositoryFactory.create(databaseModuleParam, providesContextProvider, providesDatabaseManagerProvider));
    // Needs the context, the three remote services, the local repository and preferences, all of
    // which are assigned above; moving this line higher would pass null fields in.
    this.generalRepositoryProvider = DoubleCheck.provider(GeneralRepository_Factory.create(providesContextProvider, providesGeneralRemoteServiceProvider, providesAppleItunesRemoteServiceProvider, providesSearchRemoteServiceProvider, providesLocalRepositoryProvider, providesPreferencesHelperProvider));
    this.podcastsRepositoryProvider = DoubleCheck.provider(PodcastsRepository_Factory.create(providesContextProvider, providesGeneralRemoteServiceProvider, providesPreferencesHelperProvider, providesLocalRepositoryProvider));
    // Created here, just before the radios repository, the only shown consumer of this service.
    this.providesMyTunerMetadataRemoteServiceProvider = DoubleCheck.provider(APIModule_ProvidesMyTunerMetadataRemoteServiceFactory.create(apiModuleParam, providesContextProvider));
    this.radiosRepositoryProvider = DoubleCheck.provider(RadiosRepository_Factory.create(providesContextProvider, providesGeneralRemoteServiceProvider, providesMyTunerMetadataRemoteServiceProvider, providesPreferencesHelperProvider, providesLocalRepositoryProvider));
    // Built from the same cached repository providers the service also receives on its own, so the
    // main repository and the service hold identical instances.
    this.providesMainRepoProvider = DoubleCheck.provider(InjectionCoreModule_ProvidesMainRepoFactory.create(injectionCoreModuleParam, generalRepositoryProvider, podcastsRepositoryProvider, radiosRepositoryProvider, providesLocalRepositoryProvider, providesPreferencesHelperProvider));
    // Depends only on the context, so its position after the repositories has no effect on wiring.
    this.providesBroadcastSenderManagerProvider = DoubleCheck.provider(InjectionCoreModule_ProvidesBroadcastSenderManagerFactory.create(injectionCoreModuleParam, providesContextProvider));
  }

  @Override
  public void inject(TvPlayerMediaService service) {
    injectTvPlayerMediaService(service);
  }

  /**
   * The first main repository get builds the general, podcasts and radios repositories and the
   * local repository through their cached providers, so the later local, radios and podcasts gets
   * return those same instances.
   */
  private TvPlayerMediaService injectTvPlayerMediaService(TvPlayerMediaService instance) {
    TvPlayerMediaService_MembersInjector.injectPreferences(instance, providesPreferencesHelperProvider.get());
    TvPlayerMediaService_MembersInjector.injectMainRepo(instance, providesMainRepoProvider.get());
    TvPlayerMediaService_MembersInjector.injectLocalRepo(instance, providesLocalRepositoryProvider.get());
    TvPlayerMediaService_MembersInjector.injectRadiosRepo(instance, radiosRepositoryProvider.get());
    TvPlayerMediaService_MembersInjector.injectPodcastsRepo(instance, podcastsRepositoryProvider.get());
    TvPlayerMediaService_MembersInjector.injectBroadcastSenderManager(instance, providesBroadcastSenderManagerProvider.get());
    TvPlayerMediaService_MembersInjector.injectEqualizerPreferencesListener(instance, getEqualizerPreferencesListenerImpl());
    TvPlayerMediaService_MembersInjector.injectMapServiceToActivity(instance, getMapServiceToActivity());
    return instance;
  }

  /**
   * Each setter rejects null at once; build checks only that the required values were set.
   */
  private static final class Builder implements TvServiceComponent.Builder {
    private DaggerApplication application;

    private TvPlayerMediaService service;

    private InjectionCoreModule coreModule;

    private APIModule apiModule;

    private DatabaseModule databaseModule;

    @Override
    public DaggerTvServiceComponent.Builder application(DaggerApplication applicationInstance) {
      // Preconditions.checkNotNull throws NullPointerException right away, so a null input fails
      // at the setter rather than at build.
      this.application = Preconditions.checkNotNull(applicationInstance);
      return this;
    }

    @Override
    public DaggerTvServiceComponent.Builder service(TvPlayerMediaService serviceInstance) {
      this.service = Preconditions.checkNotNull(serviceInstance);
      return this;
    }

    @Override
    public DaggerTvServiceComponent.Builder coreModule(
        InjectionCoreModule coreModuleParam) {
      this.coreModule = Preconditions.checkNotNull(coreModuleParam);
      return this;
    }

    @Override
    public DaggerTvServiceComponent.Builder databaseModule(
        DatabaseModule databaseModuleParam) {
      this.databaseModule = Preconditions.checkNotNull(databaseModuleParam);
      return this;
    }

    /**
     * Checks run in a fixed order, so when several inputs are missing only the core module message
     * appears; apiModule is optional and gets a new default APIModule when unset.
     */
    @Override
    public TvServiceComponent build() {
      if (coreModule == null)     throw new IllegalStateException(InjectionCoreModule.class.getCanonicalName() + " must be set");
      if (apiModule == null)     {
        this.apiModule = new APIModule();
      }
      if (databaseModule == null)     throw new IllegalStateException(DatabaseModule.class.getCanonicalName() + " must be set");
      if (application == null)     throw new IllegalStateException(DaggerApplication.class.getCanonicalName() + " must be set");
      if (service == null)     throw new IllegalStateException(TvPlayerMediaService.class.getCanonicalName() + " must be set");
      // Application and service pass to the constructor together with the modules.
      return new DaggerTvServiceComponent(coreModule, apiModule, databaseModule, application, service);
    }
  }
}
