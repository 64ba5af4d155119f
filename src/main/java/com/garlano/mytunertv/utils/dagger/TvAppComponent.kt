/*
 * Application-wide singleton Dagger component that injects a DaggerApplication. It uses the
 * library CoreModule, where the manager and service components use InjectionCoreModule, and it has
 * no managers module.
 */
package com.garlano.mytunertv.utils.dagger

import com.garlano.mytunerlib.utility.di.modules.APIModule
import com.garlano.mytunerlib.utility.di.modules.CoreModule
import com.garlano.mytunerlib.utility.di.modules.DatabaseModule
import com.garlano.mytunertv.utils.dagger.modules.ActivitiesModule
import com.garlano.mytunertv.utils.dagger.modules.FragmentsModule

import dagger.BindsInstance
import dagger.Component
import dagger.android.AndroidInjector
import dagger.android.DaggerApplication
import dagger.android.support.AndroidSupportInjectionModule

import javax.inject.Singleton

@Singleton
@Component(modules = arrayOf(AndroidSupportInjectionModule::class,
        ActivitiesModule::class,
        FragmentsModule::class,
        CoreModule::class,
        DatabaseModule::class,
        APIModule::class))
interface TvAppComponent : AndroidInjector<DaggerApplication> {
    @Component.Builder
    interface Builder {
        fun coreModule(coreModule: CoreModule): TvAppComponent.Builder

        fun databaseModule(databaseModule: DatabaseModule): TvAppComponent.Builder

        /**
         * Puts the application instance itself into the graph, so any binding can request it.
         * Dagger requires this setter to be called before build().
         */
        @BindsInstance
        fun application(application: DaggerApplication): TvAppComponent.Builder

        fun build(): TvAppComponent
    }
}
