/*
 * Singleton Dagger component that injects an InjectionManager, drawing on activity, fragment,
 * core, database, API and managers modules.
 */
package com.garlano.mytunertv.utils.dagger

import com.garlano.mytunerlib.utility.di.modules.APIModule
import com.garlano.mytunerlib.utility.di.modules.DatabaseModule
import com.garlano.mytunertv.managers.InjectionManager
import com.garlano.mytunertv.utils.dagger.modules.ActivitiesModule
import com.garlano.mytunertv.utils.dagger.modules.FragmentsModule
import com.garlano.mytunertv.utils.dagger.modules.InjectionCoreModule
import com.garlano.mytunertv.utils.dagger.modules.ManagersModule

import dagger.Component
import dagger.android.AndroidInjector
import dagger.android.support.AndroidSupportInjectionModule

import javax.inject.Singleton

@Singleton
@Component(modules = arrayOf(AndroidSupportInjectionModule::class,
        ActivitiesModule::class,
        FragmentsModule::class,
        InjectionCoreModule::class,
        DatabaseModule::class,
        APIModule::class,
        ManagersModule::class))
interface InjectionManagerComponent : AndroidInjector<InjectionManager> {
    /**
     * Only the core and database modules can be supplied through the builder, and both are passed
     * to the generated DaggerInjectionManagerComponent builder before build(). The remaining
     * modules are created by Dagger.
     */
    @Component.Builder
    interface Builder {
        fun coreModule(coreModule: InjectionCoreModule): InjectionManagerComponent.Builder
        fun databaseModule(databaseModule: DatabaseModule): InjectionManagerComponent.Builder
        fun build(): InjectionManagerComponent
    }
}
