/*
 * Singleton Dagger component for the player media service. It carries only the database, API and
 * injection core modules, with no activity or fragment modules.
 */
package com.garlano.mytunertv.utils.dagger

import com.garlano.mytunerlib.utility.di.modules.APIModule
import com.garlano.mytunerlib.utility.di.modules.DatabaseModule
import com.garlano.mytunertv.services.TvPlayerMediaService
import com.garlano.mytunertv.utils.dagger.modules.InjectionCoreModule

import dagger.BindsInstance
import dagger.Component
import dagger.android.AndroidInjector
import dagger.android.DaggerApplication
import dagger.android.support.AndroidSupportInjectionModule

import javax.inject.Singleton

@Singleton
@Component(modules = arrayOf(AndroidSupportInjectionModule::class,
        DatabaseModule::class,
        APIModule::class,
        InjectionCoreModule::class))
interface TvServiceComponent: AndroidInjector<TvPlayerMediaService> {
    @Component.Builder
    interface Builder {
        /**
         * Both the application and the service are bound as instances, so bindings can depend on
         * either directly. Dagger requires both setters to be called before build().
         */
        @BindsInstance
        fun application(application: DaggerApplication): TvServiceComponent.Builder

        @BindsInstance
        fun service(service: TvPlayerMediaService): TvServiceComponent.Builder

        fun coreModule(coreModule: InjectionCoreModule): TvServiceComponent.Builder

        fun databaseModule(databaseModule: DatabaseModule): TvServiceComponent.Builder

        fun build(): TvServiceComponent
    }
}
