/*
 * Provides the app-layer repositories and managers, most of them @Singleton so that one instance
 * is shared across the graph. They stack on each other. GeneralRepository underlies
 * LocationManager, and RadiosRepository takes LocationManager together with LocalDataAccess. Those
 * repositories plus PodcastsRepository make up MainRepository, which ReminderManager uses, and
 * SubscribedCalendarsManager builds on ReminderManager. Dagger works out this construction order
 * from the parameters, so each parameter must be bound somewhere in the graph, and a dependency
 * cycle fails the build.
 */
package app.injection

import account.AccountManager
import account.AccountManagerImpl
import android.content.Context
import app.api.ApiServices
import app.coroutines.AppBroadcaster
import app.coroutines.DownloadManager
import app.coroutines.LocationManager
import app.coroutines.PendingStatistics
import app.coroutines.ReminderManager
import app.coroutines.SubscribedCalendarsManager
import app.repository.GeneralRepository
import app.repository.LocalDataAccess
import app.repository.MainRepository
import app.repository.PodcastsRepository
import app.repository.RadiosRepository
import app.database.DatabaseManager
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper
import com.garlano.mytunerlib.data.repository.LocalRepository
import dagger.Module
import dagger.Provides
import dagger.android.support.DaggerApplication
import javax.inject.Singleton

/**
 * The `app.*` layer's repositories and managers that the phone screens and their view models get
 * injected: one of each for the app, built on the services and database of the other modules.
 */
@Module
class AppLayerModule {

    /** Injected into GeneralRepository; nothing calls it. */
    @Provides
    fun providesHuaweiCategoriesService(): ApiServices.HuaweiCategoriesService =
        object : ApiServices.HuaweiCategoriesService {}

    /**
     * This sits at the base of the chain: LocationManager, MainRepository, ReminderManager,
     * SubscribedCalendarsManager and PendingStatistics all take this one shared instance.
     */
    @Provides
    @Singleton
    fun providesGeneralRepository(context: Context, remoteApi: ApiServices.RemoteApi, itunesApi: ApiServices.AppleService,
                                  searchApi: ApiServices.SearchRemoteService, statsApi: ApiServices.StatsRemoteService,
                                  huaweiApi: ApiServices.HuaweiCategoriesService, localRepo: LocalRepository,
                                  preferencesHelper: PreferencesHelper): GeneralRepository =
        GeneralRepository(context, remoteApi, itunesApi, searchApi, statsApi, huaweiApi, localRepo, preferencesHelper)

    /**
     * Its DatabaseManager and AppBroadcaster come from other bindings. RadiosRepository and
     * MainRepository both receive this same instance, so they see one local data layer.
     */
    @Provides
    @Singleton
    fun providesLocalDataAccess(context: Context, databaseManager: DatabaseManager, broadcaster: AppBroadcaster): LocalDataAccess =
        LocalDataAccess(context, databaseManager, broadcaster)

    /**
     * It needs GeneralRepository, and RadiosRepository needs it in turn, so Dagger builds
     * GeneralRepository first, then this, then RadiosRepository.
     */
    @Provides
    @Singleton
    fun providesLocationManager(preferencesHelper: PreferencesHelper, broadcaster: AppBroadcaster,
                                generalRepository: GeneralRepository): LocationManager =
        LocationManager(preferencesHelper, broadcaster, generalRepository)

    /**
     * This is the only provider here that takes MetadataApi; MainRepository and
     * SubscribedCalendarsManager share this one instance.
     */
    @Provides
    @Singleton
    fun providesRadiosRepository(context: Context, remoteApi: ApiServices.RemoteApi, metadataApi: ApiServices.MetadataApi,
                                 preferencesHelper: PreferencesHelper, localData: LocalDataAccess,
                                 locationManager: LocationManager): RadiosRepository =
        RadiosRepository(context, remoteApi, metadataApi, preferencesHelper, localData, locationManager)

    /**
     * It reads stored data through LocalRepository rather than LocalDataAccess; MainRepository and
     * DownloadManager get this same instance.
     */
    @Provides
    @Singleton
    fun providesPodcastsRepository(context: Context, remoteApi: ApiServices.RemoteApi, preferencesHelper: PreferencesHelper,
                                   localRepo: LocalRepository): PodcastsRepository =
        PodcastsRepository(context, remoteApi, preferencesHelper, localRepo)

    @Provides
    @Singleton
    fun providesMainRepository(generalRepository: GeneralRepository, podcastsRepository: PodcastsRepository,
                               radiosRepository: RadiosRepository, localData: LocalDataAccess,
                               preferencesHelper: PreferencesHelper): MainRepository =
        MainRepository(generalRepository, podcastsRepository, radiosRepository, localData, preferencesHelper)

    /**
     * It takes DaggerApplication rather than Context, so the graph must also hold a binding for
     * that type.
     */
    @Provides
    @Singleton
    fun providesReminderManager(application: DaggerApplication, mainRepository: MainRepository,
                                generalRepository: GeneralRepository, preferencesHelper: PreferencesHelper,
                                broadcaster: AppBroadcaster): ReminderManager =
        ReminderManager(application, mainRepository, generalRepository, preferencesHelper, broadcaster)

    @Provides
    @Singleton
    fun providesSubscribedCalendarsManager(application: DaggerApplication, radiosRepository: RadiosRepository,
                                           generalRepository: GeneralRepository, reminderManager: ReminderManager,
                                           broadcaster: AppBroadcaster): SubscribedCalendarsManager =
        SubscribedCalendarsManager(application, radiosRepository, generalRepository, reminderManager, broadcaster)

    /** The login screens' account sign-in (Google). */
    @Provides
    fun providesAccountManager(context: Context): AccountManager = AccountManagerImpl(context)

    /**
     * It holds GeneralRepository only, and one instance serves the whole graph.
     */
    @Provides
    @Singleton
    fun providesPendingStatistics(generalRepository: GeneralRepository): PendingStatistics = PendingStatistics(generalRepository)

    /** The podcast episode downloads of the main screen. */
    @Provides
    @Singleton
    fun providesDownloadManager(application: DaggerApplication, preferencesHelper: PreferencesHelper,
                                podcastsRepository: PodcastsRepository): DownloadManager =
        DownloadManager(application, preferencesHelper, podcastsRepository)
}
