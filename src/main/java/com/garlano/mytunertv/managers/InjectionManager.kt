/*
 * Holds one process-wide set of repositories and managers that a Dagger component supplies. The
 * first getInstance(application) call builds the component with the core and database modules and
 * injects every lateinit field. Later calls return that same object, so all callers share one
 * graph.
 */
package com.garlano.mytunertv.managers

import android.app.Application
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper
import com.garlano.mytunerlib.data.repository.GeneralRepository
import com.garlano.mytunerlib.data.repository.LocalRepository
import com.garlano.mytunerlib.data.repository.MainRepository
import com.garlano.mytunerlib.data.repository.PodcastsRepository
import com.garlano.mytunerlib.data.repository.RadiosRepository
import com.garlano.mytunerlib.managers.BroadcastSenderManager
import com.garlano.mytunerlib.managers.MyTunerLocationManager
import com.garlano.mytunerlib.managers.UserSelectedEntityManager
import com.garlano.mytunerlib.utility.di.modules.DatabaseModule
import com.garlano.mytunertv.utils.dagger.DaggerInjectionManagerComponent
import com.garlano.mytunertv.utils.dagger.modules.InjectionCoreModule
import javax.inject.Inject

/**
 * The private constructor means every instance passes through init, so the fields are injected
 * before any caller can read them.
 */
class InjectionManager private constructor(application: Application) {
    @Inject lateinit var generalRepository: GeneralRepository
    @Inject lateinit var radiosRepository: RadiosRepository
    @Inject lateinit var podcastsRepository: PodcastsRepository
    @Inject lateinit var localRepository: LocalRepository
    @Inject lateinit var mainRepository: MainRepository
    @Inject lateinit var tvLocationManager: MyTunerLocationManager
    @Inject lateinit var tvBroadcastManager: BroadcastSenderManager
    @Inject lateinit var userSelectedEntityManager: UserSelectedEntityManager
    @Inject lateinit var preferences: PreferencesHelper

    init {
        // The database module gets the application context, while the core module gets the
        // Application itself.
        val applicationContext = application.applicationContext

        DaggerInjectionManagerComponent.builder()
                .coreModule(InjectionCoreModule(application))
                .databaseModule(DatabaseModule(applicationContext))
                .build()
                .inject(this)
    }

    companion object {

        /**
         * Returns null until getInstance(application) has run once or setInstance has stored a
         * value.
         */
        fun getInstance(): InjectionManager? = instance

        /**
         * Replaces the shared instance without locking; passing null makes the next
         * getInstance(application) build a fresh graph.
         */
        fun setInstance(injectionManager: InjectionManager?) {
            instance = injectionManager
        }

        /**
         * Volatile so that the unlocked first read in getInstance sees an instance published by
         * another thread.
         */
        @Volatile
        private var instance: InjectionManager? = null

        @JvmStatic
        fun getInstance(application: Application): InjectionManager {
            // Double-checked locking: once the instance is set, the lock is skipped. The second
            // check inside the lock stops two threads that both saw null from building two graphs.
            // After the first build, the application argument is ignored.
            return instance ?: synchronized(InjectionManager::class.java) {
                instance ?: InjectionManager(application).also { setInstance(it) }
            }
        }
    }
}
