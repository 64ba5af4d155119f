/*
 * Provides the location manager and the favourites/recents manager from bindings supplied by the
 * core module: preferences, the broadcast sender, the application and the repositories. Neither
 * provider is scoped, so each injection site gets a fresh manager over the shared singletons.
 */
package com.garlano.mytunertv.utils.dagger.modules

import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper
import com.garlano.mytunerlib.data.repository.LocalRepository
import com.garlano.mytunerlib.data.repository.MainRepository
import com.garlano.mytunerlib.data.repository.PodcastsRepository
import com.garlano.mytunerlib.managers.BroadcastSenderManager
import com.garlano.mytunerlib.managers.MyTunerLocationManager
import com.garlano.mytunerlib.managers.UserSelectedEntityManager

import dagger.Module
import dagger.Provides
import dagger.android.support.DaggerApplication

/**
 * Location and favourites/recents managers of the TV app.
 */
@Module
class ManagersModule {
    @Provides
    fun providesLocationManager(
        preferenceshelper: PreferencesHelper,
        broadcastSenderManager: BroadcastSenderManager
    ): MyTunerLocationManager = MyTunerLocationManager(preferenceshelper, broadcastSenderManager)

    /**
     * The application arrives as DaggerApplication, the type InjectionCoreModule binds by casting.
     */
    @Provides
    fun providesUserSelectedEntityManager(
        preferencesHelper: PreferencesHelper,
        application: DaggerApplication,
        mainRepository: MainRepository,
        localRepository: LocalRepository,
        podcastsRepository: PodcastsRepository,
        broadcastSenderManager: BroadcastSenderManager
    ): UserSelectedEntityManager = UserSelectedEntityManager(
        preferencesHelper, application, mainRepository, localRepository, podcastsRepository, broadcastSenderManager
    )
}
