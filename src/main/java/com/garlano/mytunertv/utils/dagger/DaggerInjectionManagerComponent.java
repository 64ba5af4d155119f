/*
 * Builds the object graph behind InjectionManager and fills its nine fields. The Builder takes the
 * required core and database modules, creates the API and managers modules itself, and passes all
 * four to the constructor. initialize then wires one provider per dependency, most of them wrapped
 * in DoubleCheck so each object is created on first use and reused for the component's life.
 * inject reads those cached providers for the repositories, preferences and broadcast manager, but
 * the location and user-selected-entity managers are requested from the managers module again on
 * every injection.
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
import com.garlano.mytunerlib.managers.MyTunerLocationManager;
import com.garlano.mytunerlib.managers.UserSelectedEntityManager;
import com.garlano.mytunerlib.utility.di.modules.APIModule;
import com.garlano.mytunerlib.utility.di.modules.APIModule_ProvidesAppleItunesRemoteServiceFactory;
import com.garlano.mytunerlib.utility.di.modules.APIModule_ProvidesGeneralRemoteServiceFactory;
import com.garlano.mytunerlib.utility.di.modules.APIModule_ProvidesMyTunerMetadataRemoteServiceFactory;
import com.garlano.mytunerlib.utility.di.modules.APIModule_ProvidesSearchRemoteServiceFactory;
import com.garlano.mytunerlib.utility.di.modules.DatabaseModule;
import com.garlano.mytunerlib.utility.di.modules.DatabaseModule_ProvidesDatabaseManagerFactory;
import com.garlano.mytunerlib.utility.di.modules.DatabaseModule_ProvidesLocalRepositoryFactory;
import com.garlano.mytunertv.managers.InjectionManager;
import com.garlano.mytunertv.managers.InjectionManager_MembersInjector;
import com.garlano.mytunertv.utils.dagger.modules.InjectionCoreModule;
import com.garlano.mytunertv.utils.dagger.modules.InjectionCoreModule_ProvidesApplicationFactory;
import com.garlano.mytunertv.utils.dagger.modules.InjectionCoreModule_ProvidesBroadcastSenderManagerFactory;
import com.garlano.mytunertv.utils.dagger.modules.InjectionCoreModule_ProvidesContextFactory;
import com.garlano.mytunertv.utils.dagger.modules.InjectionCoreModule_ProvidesMainRepoFactory;
import com.garlano.mytunertv.utils.dagger.modules.InjectionCoreModule_ProvidesPreferencesHelperFactory;
import com.garlano.mytunertv.utils.dagger.modules.ManagersModule;
import com.garlano.mytunertv.utils.dagger.modules.ManagersModule_ProvidesLocationManagerFactory;
import com.garlano.mytunertv.utils.dagger.modules.ManagersModule_ProvidesUserSelectedEntityManagerFactory;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerInjectionManagerComponent implements InjectionManagerComponent {
  /**
   * These provider fields are assigned in initialize rather than in the constructor body, so Java
   * does not allow them to be final. They stay null until the constructor returns.
   */
  private Provider<Context> providesContextProvider;

  private Provider<API.APIGeneralRemoteService> providesGeneralRemoteServiceProvider;

  private Provider<API.APIAppleService> providesAppleItunesRemoteServiceProvider;

  private Provider<API.APISearchRemoteService> providesSearchRemoteServiceProvider;

  private Provider<DatabaseManager> providesDatabaseManagerProvider;

  private Provider<LocalRepository> providesLocalRepositoryProvider;

  private Provider<PreferencesHelper> providesPreferencesHelperProvider;

  private Provider<GeneralRepository> generalRepositoryProvider;

  private Provider<PodcastsRepository> podcastsRepositoryProvider;

  private Provider<API.APIMyTunerMetadataService> providesMyTunerMetadataRemoteServiceProvider;

  private Provider<RadiosRepository> radiosRepositoryProvider;

  private Provider<MainRepository> providesMainRepoProvider;

  private Provider<BroadcastSenderManager> providesBroadcastSenderManagerProvider;

  /**
   * Only these two modules are kept as fields, because the manager getters call into them at
   * injection time. The API and database modules are used only while wiring.
   */
  private final ManagersModule managersModule;

  private final InjectionCoreModule injectionCoreModule;

  private DaggerInjectionManagerComponent(InjectionCoreModule injectionCoreModuleParam,
      APIModule apiModuleParam, DatabaseModule databaseModuleParam,
      ManagersModule managersModuleParam) {
    this.managersModule = managersModuleParam;
    this.injectionCoreModule = injectionCoreModuleParam;
    // initialize runs last, after both module fields are set, so the component is fully wired
    // before builder() hands it out.
    initialize(injectionCoreModuleParam, apiModuleParam, databaseModuleParam, managersModuleParam);
  }

  /**
   * The returned builder must receive coreModule and databaseModule before build, or build throws.
   */
  public static InjectionManagerComponent.Builder builder() {
    return new Builder();
  }

  private MyTunerLocationManager getMyTunerLocationManager() {
    // The result is not cached: each call goes back to the module method, with the shared
    // preferences helper and broadcast sender as inputs.
    return ManagersModule_ProvidesLocationManagerFactory.proxyProvidesLocationManager(managersModule, providesPreferencesHelperProvider.get(), providesBroadcastSenderManagerProvider.get());
  }

  private UserSelectedEntityManager getUserSelectedEntityManager() {
    // Also uncached. It takes the application straight from the core module. If nothing has asked
    // for the main repository yet, its get call here creates the whole repository chain first.
    return ManagersModule_ProvidesUserSelectedEntityManagerFactory.proxyProvidesUserSelectedEntityManager(managersModule, providesPreferencesHelperProvider.get(), InjectionCoreModule_ProvidesApplicationFactory.proxyProvidesApplication(injectionCoreModule), providesMainRepoProvider.get(), providesLocalRepositoryProvider.get(), podcastsRepositoryProvider.get(), providesBroadcastSenderManagerProvider.get());
  }

  private void initialize(final InjectionCoreModule injectionCoreModuleParam,
      final APIModule apiModuleParam, final DatabaseModule databaseModuleParam,
      final ManagersModule managersModuleParam) {
    // Context is not wrapped in DoubleCheck, so each dependent created below asks the core module
    // for it again. The remaining providers are memoized.
    this.providesContextProvider = InjectionCoreModule_ProvidesContextFactory.create(injectionCoreModuleParam);
    // Each factory stores the provider references it is given, so every input field must already
    // be assigned above its first use. Moving a line above its inputs would pass a null provider
    // into the factory.
    this.providesGeneralRemoteServiceProvider = DoubleCheck.provider(APIModule_ProvidesGeneralRemoteServiceFactory.create(apiModuleParam, providesContextProvider));
    this.providesAppleItunesRemoteServiceProvider = DoubleCheck.provider(APIModule_ProvidesAppleItunesRemoteServiceFactory.create(apiModuleParam, providesContextProvider));
    this.providesSearchRemoteServiceProvider = DoubleCheck.provider(APIModule_ProvidesSearchRemoteServiceFactory.create(apiModuleParam, providesContextProvider));
    this.providesDatabaseManagerProvider = DoubleCheck.provider(DatabaseModule_ProvidesDatabaseManagerFactory.create(databaseModuleParam));
    this.providesLocalRepositoryProvider = DoubleCheck.provider(DatabaseModule_ProvidesLocalRepositoryFactory.create(databaseModuleParam, providesContextProvider, providesDatabaseManagerProvider));
    this.providesPreferencesHelperProvider = DoubleCheck.provider(InjectionCoreModule_ProvidesPreferencesHelperFactory.create(injectionCoreModuleParam, providesContextProvider));
    // For example, the first get on this provider creates the three API services from context, the
    // local repository (which first creates the DatabaseManager) and the preferences helper. Later
    // requests for any of these return the same cached objects.
    this.generalRepositoryProvider = DoubleCheck.provider(GeneralRepository_Factory.create(providesContextProvider, providesGeneralRemoteServiceProvider, providesAppleItunesRemoteServiceProvider, providesSearchRemoteServiceProvider, providesLocalRepositoryProvider, providesPreferencesHelperProvider));
    this.podcastsRepositoryProvider = DoubleCheck.provider(PodcastsRepository_Factory.create(providesContextProvider, providesGeneralRemoteServiceProvider, providesPreferencesHelperProvider, providesLocalRepositoryProvider));
    // The metadata service is wired after the podcasts repository because only the radios
    // repository on the next line needs it.
    this.providesMyTunerMetadataRemoteServiceProvider = DoubleCheck.provider(APIModule_ProvidesMyTunerMetadataRemoteServiceFactory.create(apiModuleParam, providesContextProvider));
    this.radiosRepositoryProvider = DoubleCheck.provider(RadiosRepository_Factory.create(providesContextProvider, providesGeneralRemoteServiceProvider, providesMyTunerMetadataRemoteServiceProvider, providesPreferencesHelperProvider, providesLocalRepositoryProvider));
    // MainRepository needs the three repositories above plus local storage and preferences, so it
    // must come after all of them. It receives the same cached instances that inject hands out
    // separately.
    this.providesMainRepoProvider = DoubleCheck.provider(InjectionCoreModule_ProvidesMainRepoFactory.create(injectionCoreModuleParam, generalRepositoryProvider, podcastsRepositoryProvider, radiosRepositoryProvider, providesLocalRepositoryProvider, providesPreferencesHelperProvider));
    this.providesBroadcastSenderManagerProvider = DoubleCheck.provider(InjectionCoreModule_ProvidesBroadcastSenderManagerFactory.create(injectionCoreModuleParam, providesContextProvider));
  }

  @Override
  public void inject(InjectionManager injectionManager) {
    // The instance returned by injectInjectionManager is dropped, and the caller keeps its own
    // reference.
    injectInjectionManager(injectionManager);
  }

  private InjectionManager injectInjectionManager(InjectionManager instance) {
    // The first get here can build most of the graph. The gets that follow for the local, radios,
    // general and podcasts repositories then return the instances already created for it.
    InjectionManager_MembersInjector.injectMainRepository(instance, providesMainRepoProvider.get());
    InjectionManager_MembersInjector.injectLocalRepository(instance, providesLocalRepositoryProvider.get());
    InjectionManager_MembersInjector.injectRadiosRepository(instance, radiosRepositoryProvider.get());
    InjectionManager_MembersInjector.injectGeneralRepository(instance, generalRepositoryProvider.get());
    InjectionManager_MembersInjector.injectPodcastsRepository(instance, podcastsRepositoryProvider.get());
    InjectionManager_MembersInjector.injectPreferences(instance, providesPreferencesHelperProvider.get());
    InjectionManager_MembersInjector.injectTvBroadcastManager(instance, providesBroadcastSenderManagerProvider.get());
    // These two managers come from the uncached getters, so each inject call goes back to the
    // module, while the repositories and preferences stay shared.
    InjectionManager_MembersInjector.injectTvLocationManager(instance, getMyTunerLocationManager());
    InjectionManager_MembersInjector.injectUserSelectedEntityManager(instance, getUserSelectedEntityManager());
    return instance;
  }

  /**
   * Only the core and database modules can be supplied here. The API and managers modules have no
   * setter and are created in build.
   */
  private static final class Builder implements InjectionManagerComponent.Builder {
    private InjectionCoreModule injectionCoreModule;

    private APIModule apiModule;

    private DatabaseModule databaseModule;

    private ManagersModule managersModule;

    @Override
    public Builder coreModule(InjectionCoreModule coreModule) {
      // Rejecting null when the module is set makes a missing module fail here rather than later
      // during injection.
      this.injectionCoreModule = Preconditions.checkNotNull(coreModule);
      return this;
    }

    @Override
    public Builder databaseModule(DatabaseModule databaseModule) {
      this.databaseModule = Preconditions.checkNotNull(databaseModule);
      return this;
    }

    @Override
    public InjectionManagerComponent build() {
      // Throws if coreModule was never called. databaseModule is checked the same way below, while
      // the API and managers modules fall back to default instances.
      Preconditions.checkBuilderRequirement(injectionCoreModule, InjectionCoreModule.class);
      if (apiModule == null) {
        this.apiModule = new APIModule();
      }
      Preconditions.checkBuilderRequirement(databaseModule, DatabaseModule.class);
      if (managersModule == null) {
        this.managersModule = new ManagersModule();
      }
      // Each build call creates a separate component with its own DoubleCheck caches. Objects are
      // shared across components only if the modules themselves return shared objects.
      return new DaggerInjectionManagerComponent(injectionCoreModule, apiModule, databaseModule, managersModule);
    }
  }
}
