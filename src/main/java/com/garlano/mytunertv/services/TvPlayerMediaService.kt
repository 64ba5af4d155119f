/*
 * A media playback service for the TV app, built on MediaService. At construction a Dagger
 * component fills in the repositories, broadcast sender, equalizer listener, service-to-activity
 * mapping and preferences. In onCreate these are passed with TvActivity's class to setup, and only
 * then does the base onCreate run.
 */
package com.garlano.mytunertv.services

import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper
import com.garlano.mytunerlib.data.repository.LocalRepository
import com.garlano.mytunerlib.data.repository.MainRepository
import com.garlano.mytunerlib.data.repository.PodcastsRepository
import com.garlano.mytunerlib.data.repository.RadiosRepository
import com.garlano.mytunerlib.managers.BroadcastSenderManager
import com.garlano.mytunerlib.player.service.MediaService
import com.garlano.mytunerlib.player.service.equalizer.EqualizerPreferencesListenerImpl
import com.garlano.mytunerlib.player.service.mapping.MapServiceToActivity
import com.garlano.mytunerlib.utility.di.modules.DatabaseModule
import com.garlano.mytunertv.MyTunerTvApp
import com.garlano.mytunertv.activities.TvActivity
import com.garlano.mytunertv.utils.dagger.DaggerTvServiceComponent
import com.garlano.mytunertv.utils.dagger.modules.InjectionCoreModule

import javax.inject.Inject

class TvPlayerMediaService : MediaService() {

    /**
     * The fields are lateinit vars because Dagger field injection assigns them through
     * inject(this), which runs in the init block during construction.
     */
    @Inject
    lateinit var localRepo: LocalRepository
    @Inject
    lateinit var mainRepo: MainRepository
    @Inject
    lateinit var podcastsRepo: PodcastsRepository
    @Inject
    lateinit var radiosRepo: RadiosRepository
    @Inject
    lateinit var broadcastSenderManager: BroadcastSenderManager
    @Inject
    lateinit var equalizerPreferencesListener: EqualizerPreferencesListenerImpl
    @Inject
    lateinit var mapServiceToActivity: MapServiceToActivity
    @Inject
    lateinit var preferences : PreferencesHelper

    /**
     * Injection runs in the constructor, so every lateinit field is set before onCreate reads it.
     * MyTunerTvApp.instance must already exist.
     */
    init {
        DaggerTvServiceComponent.builder()
            .application(MyTunerTvApp.instance)
            .coreModule(InjectionCoreModule(MyTunerTvApp.instance))
            .service(this)
            .databaseModule(DatabaseModule(MyTunerTvApp.instance))
            .build().inject(this)
    }

    override fun onCreate() {

        // Each argument is read from an injected field, so if injection did not run, the first
        // access throws UninitializedPropertyAccessException. Setup is called before
        // super.onCreate, and that order is kept here.
        setup(
            preferences,
            mainRepo,
            localRepo,
            radiosRepo,
            podcastsRepo,
            broadcastSenderManager,
            equalizerPreferencesListener,
            mapServiceToActivity,
            TvActivity::class.java
        )

        super.onCreate()
    }
}
