/*
 * Feeds the Dagger graph the DaggerApplication given at construction and its application Context.
 * It also supplies two singletons: a PreferencesHelper built on that Context, and a MainRepository
 * composed from four repositories plus the preferences.
 */
package com.garlano.mytunerlib.utility.di.modules

import android.content.Context

import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper
import com.garlano.mytunerlib.data.repository.GeneralRepository
import com.garlano.mytunerlib.data.repository.LocalRepository
import com.garlano.mytunerlib.data.repository.MainRepository
import com.garlano.mytunerlib.data.repository.PodcastsRepository
import com.garlano.mytunerlib.data.repository.RadiosRepository

import dagger.Module
import dagger.Provides
import dagger.android.support.DaggerApplication

import javax.inject.Inject
import javax.inject.Singleton

@Module
class CoreModule(private val application: DaggerApplication) {
    @Provides
    fun providesApplication(): DaggerApplication {
        return application
    }

    /**
     * Takes the DaggerApplication from providesApplication, so the Context this module hands out
     * is always the application context, never an Activity's.
     */
    @Provides
    fun providesContext(application: DaggerApplication): Context {
        return application.applicationContext
    }

    @Provides
    @Singleton
    @Inject
    fun providesPreferencesHelper(context: Context): PreferencesHelper {
        return PreferencesHelper(context)
    }

    /**
     * Dagger resolves every repository argument and the PreferencesHelper before calling this.
     * Being a singleton, the composed MainRepository is built once and shared by all injectors.
     */
    @Provides
    @Singleton
    fun providesMainRepo(
        generalRepository: GeneralRepository,
        podcastsRepository: PodcastsRepository,
        radiosRepository: RadiosRepository,
        localRepository: LocalRepository,
        preferencesHelper: PreferencesHelper
    ): MainRepository {
        return MainRepository(generalRepository, podcastsRepository, radiosRepository, localRepository, preferencesHelper)
    }
}
