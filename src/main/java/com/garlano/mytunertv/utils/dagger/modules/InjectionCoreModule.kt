/*
 * Supplies Dagger bindings built around the Application: its context, a preferences helper, a
 * broadcast sender and the main repository, the last three scoped @Singleton so one instance is
 * shared per component. The main repository feeds MapCommon, which in turn feeds
 * MapServiceToActivity. The equalizer listener and the media browser connection are built from
 * these shared pieces.
 */
package com.garlano.mytunertv.utils.dagger.modules

import android.app.Application
import android.content.Context

import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper
import com.garlano.mytunerlib.data.repository.GeneralRepository
import com.garlano.mytunerlib.data.repository.LocalRepository
import com.garlano.mytunerlib.data.repository.MainRepository
import com.garlano.mytunerlib.data.repository.PodcastsRepository
import com.garlano.mytunerlib.data.repository.RadiosRepository
import com.garlano.mytunerlib.managers.BroadcastSenderManager
import com.garlano.mytunerlib.player.service.MediaService
import com.garlano.mytunerlib.player.service.connection.MyMediaBrowserConnection
import com.garlano.mytunerlib.player.service.equalizer.EqualizerPreferencesListenerImpl
import com.garlano.mytunerlib.player.service.mapping.MapCommon
import com.garlano.mytunerlib.player.service.mapping.MapServiceToActivity

import dagger.Module
import dagger.Provides
import dagger.android.support.DaggerApplication

import javax.inject.Inject
import javax.inject.Singleton

/**
 * The TV app's core bindings, in place of the library CoreModule: built from the Application
 * (MyTunerTvApp at run time), with the broadcast manager and the player service's helpers.
 */
@Module
class InjectionCoreModule(private val application: Application) {
    /**
     * The cast throws ClassCastException if the module was given an Application that is not a
     * DaggerApplication.
     */
    @Provides
    fun providesApplication(): DaggerApplication = application as DaggerApplication

    /**
     * Binds the application context, which lives as long as the process, so the singletons that
     * keep it hold no activity.
     */
    @Provides
    fun providesContext(): Context = application.applicationContext

    @Provides
    @Singleton
    @Inject
    fun providesPreferencesHelper(context: Context): PreferencesHelper = PreferencesHelper(context)

    @Provides
    @Singleton
    fun providesBroadcastSenderManager(context: Context): BroadcastSenderManager = BroadcastSenderManager(context)

    /**
     * Unscoped, so each injection gets a new listener over the singleton broadcast manager and
     * preferences.
     */
    @Provides
    fun providesEqualizerPreferences(
        broadcastSenderManager: BroadcastSenderManager,
        mPreferences: PreferencesHelper
    ): EqualizerPreferencesListenerImpl = EqualizerPreferencesListenerImpl(broadcastSenderManager, mPreferences)

    /**
     * The five dependencies come from other modules of the component. The result is the single
     * MainRepository behind every MapCommon.
     */
    @Provides
    @Singleton
    fun providesMainRepo(
        generalRepository: GeneralRepository,
        podcastsRepository: PodcastsRepository,
        radiosRepository: RadiosRepository,
        localRepository: LocalRepository,
        preferencesHelper: PreferencesHelper
    ): MainRepository = MainRepository(generalRepository, podcastsRepository, radiosRepository, localRepository, preferencesHelper)

    /**
     * Unscoped, so each injection gets a new MapCommon wrapping the same singleton repository.
     */
    @Provides
    fun providesMapCommon(mainRepository: MainRepository): MapCommon = MapCommon(mainRepository)

    @Provides
    fun providesMapServiceToActivity(mapCommon: MapCommon): MapServiceToActivity = MapServiceToActivity(mapCommon)

    /**
     * The connection targets the runtime class of the injected MediaService, so the graph must
     * also bind a MediaService.
     */
    @Provides
    fun providesMediaBrowserConnection(context: Context, service: MediaService): MyMediaBrowserConnection =
        MyMediaBrowserConnection(context, service::class.java)
}
