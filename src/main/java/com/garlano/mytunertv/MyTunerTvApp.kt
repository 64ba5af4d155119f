package com.garlano.mytunertv

import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.utility.di.modules.CoreModule
import com.garlano.mytunerlib.utility.di.modules.DatabaseModule
import com.garlano.mytunertv.utils.dagger.DaggerTvAppComponent
import com.garlano.mytunertv.workers.TvMediaSynchronizer

import androidx.work.Configuration
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager

import java.util.concurrent.TimeUnit

import dagger.android.AndroidInjector
import dagger.android.support.DaggerApplication

/**
 * Application of the TV app: the library's application (its database session, preferences and
 * app-wide set-up, which the library's repositories read), with the TV app's injector as its root.
 */
open class MyTunerTvApp : MyTunerApp(), Configuration.Provider {

    override fun onCreate() {
        instance = this
        super.onCreate()
        // The favourites are kept in step with the server by TvMediaSynchronizer
        WorkManager.getInstance(this).enqueueUniquePeriodicWork(
            TvMediaSynchronizer::class.java.simpleName,
            ExistingPeriodicWorkPolicy.KEEP,
            PeriodicWorkRequest.Builder(TvMediaSynchronizer::class.java, 30, TimeUnit.MINUTES).build()
        )
    }

    /**
     * WorkManager starts on demand. Its jobs take ids from 1000 on: BackgroundScheduler's
     * recommendations job keeps JobInfo id 0.
     */
    override fun getWorkManagerConfiguration(): Configuration =
        Configuration.Builder().setJobSchedulerJobIdRange(1000, 2000).build()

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
