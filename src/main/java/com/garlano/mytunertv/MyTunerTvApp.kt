package com.garlano.mytunertv

import com.garlano.mytunerlib.utility.di.modules.CoreModule
import com.garlano.mytunerlib.utility.di.modules.DatabaseModule
import com.garlano.mytunertv.utils.dagger.DaggerTvAppComponent
import com.garlano.mytunertv.workers.BackgroundScheduler

import dagger.android.AndroidInjector
import dagger.android.support.DaggerApplication

/**
 * Application of the TV app: the root of its dagger-android injector. It schedules the home-screen
 * recommendations, which otherwise start only after a reboot.
 */
class MyTunerTvApp : DaggerApplication() {

    override fun onCreate() {
        instance = this
        super.onCreate()
        BackgroundScheduler.scheduleRecommendationUpdate(this)
    }

    /**
     * TvAppComponent injects a dagger.android.DaggerApplication, of which this class is a subclass.
     */
    @Suppress("UNCHECKED_CAST")
    override fun applicationInjector(): AndroidInjector<out DaggerApplication> =
        DaggerTvAppComponent.builder()
            .application(this)
            .coreModule(CoreModule(this))
            .databaseModule(DatabaseModule(this))
            .build() as AndroidInjector<MyTunerTvApp>

    companion object {
        @get:JvmName("instance")
        lateinit var instance: MyTunerTvApp
            private set

        @JvmStatic
        fun getInstance(): MyTunerTvApp = instance
    }
}
