package com.garlano.mytunerlib.services

import dagger.android.AndroidInjection
import equalizer.EqualizerPresetObserver
import app.coroutines.AppBroadcaster
import app.coroutines.LocationManager
import app.coroutines.PendingStatistics
import app.playback.service.MediaService
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper
import app.repository.LocalDataAccess
import app.repository.MainRepository
import app.repository.PodcastsRepository
import app.repository.RadiosRepository
import media.session.MapCommonHolder
import javax.inject.Inject

/**
 * Media service that gets its dependencies from the app-wide graph when it is created.
 */
open class PlayerMediaService() : MediaService() {

    @Inject lateinit var prefences: PreferencesHelper
    @Inject lateinit var mainRepo: MainRepository
    @Inject lateinit var localRepo: LocalDataAccess
    @Inject lateinit var radiosRepo: RadiosRepository
    @Inject lateinit var podcastsRepo: PodcastsRepository
    @Inject lateinit var broadcastSenderManager: AppBroadcaster
    @Inject lateinit var equalizerPreferencesListener: EqualizerPresetObserver
    @Inject lateinit var mapServiceToActivity: MapCommonHolder
    @Inject lateinit var locationManager: LocationManager
    @Inject lateinit var statisticsManager: PendingStatistics

    override fun onCreate() {
        // Injection needs the application, which a service has only from onCreate on. The injected
        // fields are copied into the base class before super.onCreate(), so they are in place when
        // the base onCreate runs.
        AndroidInjection.inject(this)
        mPreferences = prefences
        mMainRepo = mainRepo
        mLocalRepo = localRepo
        mRadiosRepo = radiosRepo
        mPodcastsRepo= podcastsRepo
        mBroadcastSenderManager = broadcastSenderManager
        mEqualizerPreferencesListener = equalizerPreferencesListener
        mMapServiceToActivity = mapServiceToActivity
        mLocationManager = this.locationManager
        mStatisticsManager = this.statisticsManager
        mActivityClass = null
        super.onCreate()
    }

}
