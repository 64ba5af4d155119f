package com.garlano.mytunerlib.services

import cache.CacheStore
import com.garlano.mytunerlib.MyTunerApp
import di.DataModule
import equalizer.EqualizerPresetObserver
import imaging.ImageLoader
import app.injection.PlayerMediaServiceInjector
import app.coroutines.AppBroadcaster
import app.coroutines.LocationManager
import app.coroutines.PendingStatistics
import modules.ServiceModule
import app.network.AppServices
import app.playback.service.MediaService
import preferences.PreferencesHelper
import app.repository.LocalDataAccess
import repository.MainRepository
import repository.PodcastsRepository
import repository.RadiosRepository
import media.session.MapCommonHolder

/**
 * Media service that gets its dependencies from the app-wide modules when it is constructed.
 */
open class PlayerMediaService() : MediaService() {

    lateinit var prefences: PreferencesHelper
    lateinit var mainRepo: MainRepository
    lateinit var localRepo: LocalDataAccess
    lateinit var radiosRepo: RadiosRepository
    lateinit var podcastsRepo: PodcastsRepository
    lateinit var broadcastSenderManager: AppBroadcaster
    lateinit var equalizerPreferencesListener: EqualizerPresetObserver
    lateinit var mapServiceToActivity: MapCommonHolder
    lateinit var mLocationManager: LocationManager
    lateinit var mStatisticsManager: PendingStatistics

    init {
        val app = MyTunerApp.getInstance()
        // Injection runs during construction, before onCreate, so every lateinit field is set by
        // the time onCreate reads it. MyTunerApp.getInstance() must already return the
        // application.
        PlayerMediaServiceInjector(
                AppServices(app),
                ImageLoader(app),
                CacheStore(),
                DataModule(),
                ServiceModule()
        ).injectMembers(this)
    }

    override fun onCreate() {
        // The injected fields are copied into the base class before super.onCreate(), so they are
        // in place when the base onCreate runs.
        mPreferences = prefences
        mMainRepo = mainRepo
        mLocalRepo = localRepo
        mRadiosRepo = radiosRepo
        mPodcastsRepo= podcastsRepo
        mBroadcastSenderManager = broadcastSenderManager
        mEqualizerPreferencesListener = equalizerPreferencesListener
        mMapServiceToActivity = mapServiceToActivity
        mLocationManager = this.mLocationManager
        mStatisticsManager = this.mStatisticsManager
        mActivityClass = null
        super.onCreate()
    }

}
